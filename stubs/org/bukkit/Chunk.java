// Stand-in for a Bukkit chunk: its co-ordinates and whether it is loaded; load and unload fire their events.
package org.bukkit;

import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public class Chunk {
    private final World world;
    private final int x, z;
    private boolean loaded = true;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean load() {
        if (!loaded) {
            loaded = true;
            world.getServer().getPluginManager().callEvent(new ChunkLoadEvent(this));
        }
        return true;
    }

    /**
     * Unlike Bukkit, a cancelled ChunkUnloadEvent neither keeps this chunk loaded nor makes unload
     * return false.
     */
    public boolean unload() {
        if (loaded) {
            loaded = false;
            world.getServer().getPluginManager().callEvent(new ChunkUnloadEvent(this));
        }
        return true;
    }
}
