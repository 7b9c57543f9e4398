// Stand-in for a Bukkit entity: an id, a type and a place in a world, with metadata.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;

/**
 * Holds its own copy of its location, which it hands out and replaces only as copies; ids come
 * from one counter shared by every entity.
 */
public class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private final EntityType type;
    protected Location location;
    protected boolean dead;
    private EntityDamageEvent lastDamageCause;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    public int getEntityId() { return id; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean isDead() { return dead; }
    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
    public void setLastDamageCause(EntityDamageEvent event) { lastDamageCause = event; }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    /** Living, not dead entities of the same world whose position lies within the box around this one. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> found = new ArrayList<Entity>();
        for (Entity e : getWorld().getEntities()) {
            Location l = e.location;
            if (e != this && !e.dead && Math.abs(l.getX() - location.getX()) <= x
                    && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z) {
                found.add(e);
            }
        }
        return found;
    }

    public void playEffect(EntityEffect effect) {
        getWorld().getServer().log("[effect] " + effect + " on " + this);
    }

    /**
     * Replaces every value under the key with this one, whereas Bukkit keeps one value for each
     * owning plugin and replaces only that plugin's value.
     */
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = new ArrayList<MetadataValue>();
        values.add(value);
        metadata.put(key, values);
    }

    /** Bukkit gives an empty list, never null, for a key with no value. */
    public List<MetadataValue> getMetadata(String key) {
        List<MetadataValue> values = metadata.get(key);
        return values == null ? new ArrayList<MetadataValue>() : values;
    }

    @Override
    public String toString() {
        return type + "#" + id;
    }
}
