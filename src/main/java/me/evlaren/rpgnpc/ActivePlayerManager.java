/*
 * Keeps a QuestPlayer for each online player and sets up three repeating duties: loading on login,
 * caching on quit and autosaving. A player who quits moves from the active list to a cache. If
 * they log in again before the next save, they get the same QuestPlayer back; after a save the
 * cache is emptied and a new one is built. A one-second poll checks each active player's walk-to
 * hooks against their block position and completes any hook whose box they enter. The lists are
 * plain ArrayLists, touched from event handlers and sync scheduler tasks on the server thread.
 */
package me.evlaren.rpgnpc;

import java.util.ArrayList;
import java.util.List;

import me.evlaren.rpgnpc.api.QuestNPC;
import me.evlaren.rpgnpc.api.QuestPlayer;
import me.evlaren.rpgnpc.api.objectives.WalkToObjective;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.getspout.spoutapi.event.spout.SpoutCraftEnableEvent;
import org.getspout.spoutapi.player.SpoutPlayer;

public class ActivePlayerManager {

	public QuesterMain plugin;
	/**
	 * Scheduler id of the autosave task.
	 */
	private int saveId;
	
	private class LoginListener implements Listener {
		
		// Runs after every other handler, and loads only a login that none of them refused: a
		// refused player never joins and gets no quit event.
		@EventHandler(priority = EventPriority.MONITOR)
		public void onPlayerLogin(final PlayerLoginEvent event) {
			if(event.getResult() == PlayerLoginEvent.Result.ALLOWED) loadQuestPlayer(event.getPlayer());
		}
		
	}
	
	private class QuitListener implements Listener {
		
		/**
		 * Moves the player's QuestPlayer to the cache; a save then writes it and drops it.
		 */
		@EventHandler
		public void onPlayerQuit(final PlayerQuitEvent event) {
			unloadQuestPlayer(getActiveQuestPlayerByName(event.getPlayer().getName()));
		}
		
	}
	
	/**
	 * Registered only when Spout is present, so the Spout event class is touched only then.
	 */
	private class SpoutCraftEnableListener implements Listener {
		
		@EventHandler
		public void onSpoutCraftEnable(final SpoutCraftEnableEvent event) {
			loadSpoutFeatures(event.getPlayer());
		}
		
	}
	
	/**
	 * Players now online; the tracking task reads only this list.
	 */
	private final List<QuestPlayer> questPlayers = new ArrayList<QuestPlayer>();
	/**
	 * Players who quit since the last save, still unsaved.
	 */
	private final List<QuestPlayer> cachedPlayers = new ArrayList<QuestPlayer>();
	
	public ActivePlayerManager(QuesterMain plugin) {
		this.plugin = plugin;
		
		plugin.getServer().getPluginManager().registerEvents(new LoginListener(), plugin);
		plugin.getServer().getPluginManager().registerEvents(new QuitListener(), plugin);
		
		if(plugin.hasSpout) {
			plugin.getServer().getPluginManager().registerEvents(new SpoutCraftEnableListener(), plugin);
		}
		
		savePlayersTask();
		trackPlayers();
	}
	
	/**
	 * Case-insensitive linear scan; null when no online player has that name.
	 */
	public QuestPlayer getActiveQuestPlayerByName(String playerName) {
		for(final QuestPlayer questPlayer : questPlayers) {
			if(questPlayer.getName().equalsIgnoreCase(playerName)) {
				return questPlayer;
			}
		}
		
		return null;
	}
	
	public QuestPlayer getCachedQuestPlayerByName(String playerName) {
		for(final QuestPlayer questPlayer : cachedPlayers) {
			if(questPlayer.getName().equalsIgnoreCase(playerName)) {
				return questPlayer;
			}
		}
		
		return null;
	}
	
	/**
	 * A cached QuestPlayer is moved back to active instead of being rebuilt, keeping its unsaved
	 * progress.
	 */
	public void loadQuestPlayer(Player player) {
		if(getCachedQuestPlayerByName(player.getName()) != null) {
			questPlayers.add(getCachedQuestPlayerByName(player.getName()));
			cachedPlayers.remove(getCachedQuestPlayerByName(player.getName()));
		} else {
			questPlayers.add(new QuestPlayer(plugin, player));
		}
	}
	
	public void loadSpoutFeatures(SpoutPlayer player) {
		if(plugin.hasSpout) {
			List<QuestNPC> spoutNPCs = plugin.questNPCManager.getSkinnedNPCs();
			
			for(QuestNPC questNPC : spoutNPCs) {
				// One whose chunk is not loaded is shown its skin when it spawns.
				if(questNPC.isSpawned()) questNPC.loadSkin(player);
			}
		}
	}
	
	/**
	 * Only the active list is cleared. Online players still in the cache are moved back by
	 * loadQuestPlayer.
	 */
	public void reloadManager() {
		questPlayers.clear();
		
		for(final Player player : plugin.getServer().getOnlinePlayers()) {
			loadQuestPlayer(player);
		}
	}
	
	/**
	 * Each active and cached player is saved, then the cache is dropped. The users file is written
	 * only if at least one player was saved, so an empty server causes no disk write. A failed
	 * write is printed and the cache stays cleared.
	 */
	public void savePlayers() {
		Boolean changed = false;
		
		for(QuestPlayer questPlayer : questPlayers) {
			questPlayer.save();
			changed = true;
		}
		
		for(QuestPlayer questPlayer : cachedPlayers) {
			questPlayer.save();
			changed = true;
		}
		
		cachedPlayers.clear();
		
		if(changed) {
			try {
				plugin.users.save(plugin.usersFile);
			} catch(Exception e) {
				System.out.println(e);
			}
		}
	}
	
	public void savePlayersTask() {
		// Starts 60 ticks after load and repeats every configured interval (in ticks), doing the
		// same work as savePlayers.
		saveId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				Boolean changed = false;
				
				for(QuestPlayer questPlayer : questPlayers) {
					questPlayer.save();
					changed = true;
				}
				
				for(QuestPlayer questPlayer : cachedPlayers) {
					questPlayer.save();
					changed = true;
				}
				
				cachedPlayers.clear();
				
				if(changed) {
					try {
						plugin.users.save(plugin.usersFile);
					} catch(Exception e) {
						System.out.println(e);
					}
				}
			}
		}, 60L, plugin.settings.getPlayerSaveInterval());
	}
	
	/**
	 * Runs every 20 ticks. A player whose location hooks are null is skipped.
	 */
	public void trackPlayers() {
		plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				for(QuestPlayer questPlayer : questPlayers) {
					List<String> locations = questPlayer.getLocationHooks();
					
					if (locations != null) {
						Location l = plugin.getServer().getPlayer(questPlayer.getName()).getLocation();

						// Hooks are checked only when the player has moved to another block since
						// the last check.
						if((questPlayer.getPrevLocation().getBlockX() != l.getBlockX() || questPlayer.getPrevLocation().getBlockY() != l.getBlockY() || questPlayer.getPrevLocation().getBlockZ() != l.getBlockZ())) {
							questPlayer.setPrevLocation(l);

							for (int i = 0; i < locations.size(); i++) {
								// After "walkto." is stripped, a hook is two corners split by a
								// comma, each colon-separated. Fields 0 to 2 are X, Y and Z. Field
								// 3 of the first corner is the world name. Field 3 of the second
								// corner is dash-separated: part 1 is the quest name, part 2 the
								// objective index and part 3 "progress/target".
								String[] tL = locations.get(i).replace("walkto.", "").split(",");

								String[] lL = tL[0].split(":");
								String[] rL = tL[1].split(":");

								// prevLocation was just set to l, so each axis tests the current
								// block against the corners' min and max. For example, corners
								// with X 10 and 4 accept X from 4 to 10.
								if (l.getWorld().getName().equalsIgnoreCase(lL[3]) && l.getBlockX() <= Math.max(Integer.parseInt(lL[0]), Integer.parseInt(rL[0])) && questPlayer.getPrevLocation().getBlockX() >= Math.min(Integer.parseInt(lL[0]), Integer.parseInt(rL[0]))
										&& l.getBlockY() <= Math.max(Integer.parseInt(lL[1]), Integer.parseInt(rL[1])) && questPlayer.getPrevLocation().getBlockY() >= Math.min(Integer.parseInt(lL[1]), Integer.parseInt(rL[1]))
										&& l.getBlockZ() <= Math.max(Integer.parseInt(lL[2]), Integer.parseInt(rL[2])) && questPlayer.getPrevLocation().getBlockZ() >= Math.min(Integer.parseInt(lL[2]), Integer.parseInt(rL[2]))) {
									String[] p = rL[3].split("-")[3].split("/");

									// A hook already at target is left alone, so arrival messages
									// are sent once. Otherwise the progress part is removed from
									// the key and the value is set to target/target, for example
									// "0/1" becomes "1/1".
									if (Integer.parseInt(p[0]) != Integer.parseInt(p[1])) {
										questPlayer.getHooks().put(locations.get(i).replace("-" + rL[3].split("-")[3], ""), p[1]+"/"+p[1]);

										WalkToObjective walkToObjective = (WalkToObjective) plugin.questManager.getQuestByName(rL[3].split("-")[1]).getObjectives().get(Integer.parseInt(rL[3].split("-")[2]));
										walkToObjective.sendArrivalMessages(questPlayer.getPlayer());
									}
								}
							}
						}
					}
				}
			}
		}, 60L, 20L);
	}
	
	public void unloadQuestPlayer(QuestPlayer questPlayer) {	
		cachedPlayers.add(questPlayer);
		questPlayers.remove(questPlayer);
	}
	
}
