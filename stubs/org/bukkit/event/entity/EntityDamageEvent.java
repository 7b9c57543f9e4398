// Stand-in for Bukkit's EntityDamageEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/**
 * Damage is fixed at construction, whereas Bukkit lets handlers change it.
 */
public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private final int damage;
    private boolean cancelled;

    public EntityDamageEvent(Entity damagee, int damage) {
        super(damagee);
        this.damage = damage;
    }

    public int getDamage() { return damage; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
