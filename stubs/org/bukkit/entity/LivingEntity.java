// Stand-in for a Bukkit living entity: health 20, dead (and gone from its world) at 0.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    private int health = 20;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
        if (health <= 0) {
            dead = true;
            getWorld().removeEntity(this);
        }
    }
}
