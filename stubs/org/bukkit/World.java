// Stand-in for a Bukkit world: its entities, blocks (by type id) and chunks, all in memory.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

/**
 * Keeps entities, chunks and placed blocks in in-memory maps keyed by joined coordinates;
 * playEffect only writes to the server log, where Bukkit shows the effect to nearby players.
 */
public class World {
    private final Server server;
    private final String name;
    private final List<Entity> entities = new ArrayList<Entity>();
    private final Map<String, Chunk> chunks = new HashMap<String, Chunk>();
    private final Map<String, int[]> blocks = new HashMap<String, int[]>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Chunk getChunkAt(int x, int z) {
        Chunk chunk = chunks.get(x + ":" + z);
        if (chunk == null) {
            chunk = new Chunk(this, x, z);
            chunks.put(x + ":" + z, chunk);
        }
        return chunk;
    }

    /** Every block is stone until something is placed there. */
    public Block getBlockAt(int x, int y, int z) {
        int[] type = blocks.get(x + ":" + y + ":" + z);
        return new Block(new Location(this, x, y, z), type == null ? 1 : type[0], type == null ? 0 : (byte) type[1]);
    }

    public void setBlock(int x, int y, int z, int typeId, int data) {
        blocks.put(x + ":" + y + ":" + z, new int[] {typeId, data});
    }

    public List<Entity> getEntities() {
        return new ArrayList<Entity>(entities);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public LivingEntity spawnCreature(Location location, EntityType type) {
        LivingEntity mob = new LivingEntity(type, location);
        entities.add(mob);
        return mob;
    }

    public void playEffect(Location location, Effect effect, int data) {
        server.log("[effect] " + effect + " " + data + " at " + location);
    }
}
