// Stand-in for the NPC library's NPCManager: spawns NPC bodies (stand-in players that are in the world but not
// in the online list) under an id, finds them by id or by entity, and despawns them.
package me.evlaren.npclib;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.evlaren.npclib.entity.HumanNPC;
import me.evlaren.npclib.entity.NPC;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.java.JavaPlugin;
import org.getspout.spoutapi.player.SpoutPlayer;

public class NPCManager {
    private static final List<NPCManager> MANAGERS = new ArrayList<NPCManager>();
    private final Map<String, HumanNPC> npcs = new LinkedHashMap<String, HumanNPC>();

    public NPCManager(JavaPlugin plugin) {
        MANAGERS.add(this);
    }

    /** The NPC spawned under this id by the newest manager that has one (for the stand-in console). */
    public static NPC find(String id) {
        for (int i = MANAGERS.size() - 1; i >= 0; i--) {
            if (MANAGERS.get(i).getNPC(id) != null) {
                return MANAGERS.get(i).getNPC(id);
            }
        }
        return null;
    }

    public NPC spawnHumanNPC(String name, Location location, String id) {
        despawnById(id);
        SpoutPlayer body = new SpoutPlayer(name, location);
        location.getWorld().addEntity(body);
        HumanNPC npc = new HumanNPC(body);
        npcs.put(id, npc);
        return npc;
    }

    public NPC getNPC(String id) {
        return npcs.get(id);
    }

    public boolean isNPC(Entity entity) {
        return getNPCIdFromEntity(entity) != null;
    }

    public String getNPCIdFromEntity(Entity entity) {
        for (Map.Entry<String, HumanNPC> e : npcs.entrySet()) {
            if (e.getValue().getBukkitEntity() == entity) {
                return e.getKey();
            }
        }
        return null;
    }

    public void despawnById(String id) {
        HumanNPC npc = npcs.remove(id);
        if (npc != null) {
            npc.getBukkitEntity().getWorld().removeEntity(npc.getBukkitEntity());
        }
    }

    public void despawnAll() {
        for (String id : new ArrayList<String>(npcs.keySet())) {
            despawnById(id);
        }
    }
}
