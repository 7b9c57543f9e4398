/*
 * Tracks quest NPCs three ways: by id, by chunk key and in a list of skinned ones. It spawns and
 * unloads them as their chunks load and unload. Loading reads "npc.<id>" entries from 0 upward and
 * spawns those in loaded chunks now, leaving the rest to the chunk-load listener. Removal rewrites
 * the NPC config from the surviving entries, then fully unloads and reloads. Damage dealt by an
 * entity to anything npcManager reports as an NPC is cancelled.
 */
package me.evlaren.rpgnpc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.evlaren.rpgnpc.api.QuestNPC;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

/**
 * Chunk keys hold the world name and the chunk X and Z ("world:x:z").
 */
public class QuestNPCManager {
	
	public QuesterMain plugin;

	private class NPCDamageListener implements Listener {
		
		@EventHandler(priority = EventPriority.NORMAL)
		public void npcDamage(final EntityDamageByEntityEvent event) {
			final Entity damaged = event.getEntity();
			
			if(plugin.npcManager.isNPC(damaged)) {
				event.setCancelled(true);
			}
		}
		
	}
	
	private class ChunkLoadListener implements Listener {
		
		@EventHandler(priority = EventPriority.NORMAL)
		public void onChunkload(final ChunkLoadEvent event) {
			// Built the same way as in addNPC, so lookups match.
			final String chunkString = event.getChunk().getWorld().getName() + ":" + event.getChunk().getX() + ":" + event.getChunk().getZ();
			
			if(npcsByChunk.keySet().contains(chunkString)) {
				loadNPCsByChunk(chunkString);
			}
		}
		
	}
	
	private class ChunkUnloadListener implements Listener {
		
		@EventHandler(priority = EventPriority.NORMAL)
		public void onChunkUnload(final ChunkUnloadEvent event) {
			final String chunkString = event.getChunk().getWorld().getName() + ":" + event.getChunk().getX() + ":" + event.getChunk().getZ();
			
			if(npcsByChunk.keySet().contains(chunkString)) {
				unloadNPCsByChunk(chunkString);
			}
		}
		
	}
	
	/**
	 * Keyed by the id string used in the "npc.<id>" config entries.
	 */
	private final HashMap<String, QuestNPC> npcs = new HashMap<String, QuestNPC>();
	private final List<QuestNPC> skinnedNPCs = new ArrayList<QuestNPC>();
	/**
	 * addNPC files each NPC under the key of its location's chunk.
	 */
	private final Map<String, List<QuestNPC>> npcsByChunk = new HashMap<String, List<QuestNPC>>();
	
	public QuestNPCManager(QuesterMain plugin) {
		this.plugin = plugin;
		
		Bukkit.getServer().getPluginManager().registerEvents(new ChunkUnloadListener(), plugin);
		Bukkit.getServer().getPluginManager().registerEvents(new ChunkLoadListener(), plugin);
		Bukkit.getServer().getPluginManager().registerEvents(new NPCDamageListener(), plugin);
	}
	
	/**
	 * Replacing an id here does not take the old NPC out of the chunk or skin lists; overwriteNPC
	 * does that before calling.
	 */
	public void addNPC(final String id, final QuestNPC questNPC) {
		npcs.put(id, questNPC);
		
		// The chunk is that of the NPC's location, whether or not it is spawned.
		final String chunkString = questNPC.getLocation().getWorld().getName() + ":" + questNPC.getLocation().getChunk().getX() + ":" + questNPC.getLocation().getChunk().getZ();
		
		List<QuestNPC> chunkList = npcsByChunk.get(chunkString);
		
		if(chunkList == null) {
			chunkList = new ArrayList<QuestNPC>();
			chunkList.add(npcs.get(id));
			
			npcsByChunk.put(chunkString, chunkList);
		} else {
			npcsByChunk.get(chunkString).add(npcs.get(id));
		}
		
		// Only NPCs with a skin URL are listed; ActivePlayerManager shows these skins to Spout
		// players.
		if(questNPC.getSkinURL() != null) {
			skinnedNPCs.add(questNPC);
		}
	}
	
	public void clearMaps() {
		npcs.clear();
		npcsByChunk.clear();
		skinnedNPCs.clear();
	}
	
	public QuestNPC getNPCFromID(final String id) {
		return npcs.get(id);
	}
	
	public HashMap<String, QuestNPC> getNpcs() {
		return npcs;
	}
	
	public List<QuestNPC> getSkinnedNPCs() {
		return skinnedNPCs;
	}
	
	/**
	 * Ids are read in order from 0 and stop at the first gap. With npc.0, npc.1 and npc.3, only 0
	 * and 1 load.
	 */
	public void loadNPCs() {
		int id = 0;
		
		npcs.clear();
		npcsByChunk.clear();
		skinnedNPCs.clear();
		
		while(plugin.npcs.contains("npc." + id)) {
			final QuestNPC questNPC = new QuestNPC(plugin, String.valueOf(id));
			final Location npcLocation = questNPC.getLocation();
			
			// NPCs that aren't already spawned get registered; those in loaded chunks spawn now, the
			// others with their chunk.
			if(plugin.npcManager.getNPC(String.valueOf(id)) == null) {
				if(npcLocation.getChunk().isLoaded()) questNPC.loadNPC();
				
				addNPC(String.valueOf(id), questNPC);
			}
			
			id++;
		}
	}
	
	/**
	 * A chunk without NPCs has no list, so nothing happens.
	 */
	public void loadNPCsByChunk(final String chunkString) {		
		final List<QuestNPC> chunkList = npcsByChunk.get(chunkString);
		
		if(chunkList != null) {
			for(QuestNPC questNPC : chunkList) {
				questNPC.loadNPC();
			}
		}
	}
	
	public void overwriteNPC(QuestNPC questNPC) {
		// The NPC it replaces stops its task and leaves the chunk and skin lists; addNPC files the
		// new one under the chunk of its location now.
		final QuestNPC old = npcs.get(questNPC.getId());
		// Needs an NPC already registered under the same id, since old is dereferenced.
		plugin.getServer().getScheduler().cancelTask(old.getTaskId());
		for(List<QuestNPC> chunkList : npcsByChunk.values()) {
			chunkList.remove(old);
		}
		skinnedNPCs.remove(old);
		addNPC(questNPC.getId(), questNPC);
	}
	
	/**
	 * The NPCs are rebuilt from config in id order, so list position matches id. A fresh config is
	 * filled by saving the survivors, written to disk, then everything is unloaded and reloaded.
	 */
	public void removeNPC(final int id) {
		final ArrayList<QuestNPC> npcs = new ArrayList<QuestNPC>();

		for(int i = 0; plugin.npcs.contains("npc."+i); i++) {
			npcs.add(new QuestNPC(plugin, String.valueOf(i)));
		}
		
		// The int argument selects List.remove(int), removing by position. From ids 0, 1 and 2,
		// removing 1 leaves the former 0 and 2.
		npcs.remove(id);
		
		plugin.npcs = new YamlConfiguration();
		
		if(npcs.size() != 0) {
			for(int i = 0; i < npcs.size(); i++) {
				npcs.get(i).save(true);
			}
		}
		
		try {
			plugin.npcs.save(plugin.npcFile);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		
		// Unloading first empties npcManager, so loadNPCs does not skip ids that were still
		// spawned.
		unloadNPCs();
		loadNPCs();
	}
	
	/**
	 * Only the id map changes; the chunk and skin lists keep the NPC.
	 */
	public void removeNPCFromList(final String npcID) {
		npcs.remove(npcID);
	}
	
	/**
	 * After each NPC unloads, anything npcManager still holds is despawned and all three maps are
	 * cleared.
	 */
	public void unloadNPCs() {
		for (QuestNPC questNPC : npcs.values()) {
			// unloadNPC also cancels the NPC's scheduled task.
			questNPC.unloadNPC();
		}
		
		plugin.npcManager.despawnAll();
		
		clearMaps();
	}
	
	/**
	 * Called by the unload listener only for keys present in npcsByChunk, so the list is non-null
	 * there.
	 */
	public void unloadNPCsByChunk(final String chunkString) {
		final List<QuestNPC> chunkList = npcsByChunk.get(chunkString);
		
		for(QuestNPC questNPC : chunkList) {
			questNPC.unloadNPC();
		}
	}
	
}
