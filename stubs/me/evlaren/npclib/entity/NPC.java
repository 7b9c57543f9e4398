// Stand-in for the NPC library's NPC: an NPC and the entity that is its body.
package me.evlaren.npclib.entity;

import org.bukkit.entity.Entity;

public class NPC {
    protected final Entity entity;

    public NPC(Entity entity) {
        this.entity = entity;
    }

    public Entity getBukkitEntity() {
        return entity;
    }
}
