// Stand-in for Bukkit's EntityTameEvent: a mob tamed by a player.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class EntityTameEvent extends EntityEvent {
    private final Player owner;

    public EntityTameEvent(LivingEntity entity, Player owner) {
        super(entity);
        this.owner = owner;
    }

    public Player getOwner() {
        return owner;
    }
}
