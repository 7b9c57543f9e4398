/*
 * Counts a player's block breaks, block damage and block placements toward quest goals. Each
 * handler turns the block's type id and data value into a key, finds the acting player's
 * QuestPlayer by name, and advances the matching "done/target" counters in that player's hooks
 * map. The specific key and the action's "*" wildcard key are checked on their own, so one event
 * can advance both. The constructor must run before events arrive, because the handlers reach the
 * player manager through the static plugin field it sets.
 */
package me.evlaren.rpgnpc.listeners;

import me.evlaren.rpgnpc.QuesterMain;
import me.evlaren.rpgnpc.api.QuestPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class PlayerBlockListener implements Listener {

	/**
	 * Static and assigned in the constructor, so every instance shares the last plugin passed in.
	 */
	public static QuesterMain plugin;

	public PlayerBlockListener(QuesterMain instance) {
		plugin = instance;
	}

	/**
	 * ignoreCancelled is set on all three handlers, so a break, damage or placement that another
	 * plugin cancelled does not count.
	 */
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent event) {
		Player player = event.getPlayer();
		int id = event.getBlock().getTypeId();
		byte data = event.getBlock().getData();
		String itemInput;
		// Data 0 gives the bare id as the key, otherwise "id:data" as goals are typed: id 17 with
		// data 2 becomes "17:2". Hooks for data-0 blocks must therefore omit ":0".
		if (data == 0) {
			itemInput = String.valueOf(id);
		} else {
			itemInput = String.valueOf(id) + ":" + String.valueOf(data);
		}

		// The lookup is keyed by player name, and progress is stored back with put on the map that
		// getHooks returns.
		QuestPlayer questPlayer = plugin.activePlayerManager
				.getActiveQuestPlayerByName(player.getName());
		if (questPlayer.getHooks().containsKey("break." + itemInput)) {
			String[] gatheramount = questPlayer.getHooks().get("break." + itemInput).split("/");
			// Hook values are "done/target" and only move while done is below target, so "3/10"
			// becomes "4/10" but "10/10" is left as is. A part that is not a number makes parseInt
			// throw NumberFormatException.
			if (Integer.parseInt(gatheramount[0]) < Integer.parseInt(gatheramount[1])) {
				int newgather = Integer.parseInt(gatheramount[0]) + 1;
				String newinput = newgather + "/" + gatheramount[1];
				questPlayer.getHooks().put("break." + itemInput, newinput);
			}
		}
		// This runs even when the specific key matched, so breaking id 17 data 2 with both
		// "break.17:2" and "break.*" present advances both.
		if (questPlayer.getHooks().containsKey("break.*")) {
			String[] gatheramount = questPlayer.getHooks().get("break.*").split("/");
			if (Integer.parseInt(gatheramount[0]) < Integer.parseInt(gatheramount[1])) {
				int newgather = Integer.parseInt(gatheramount[0]) + 1;
				String newinput = newgather + "/" + gatheramount[1];
				questPlayer.getHooks().put("break.*", newinput);
			}
		}
	}

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onBlockDamage(BlockDamageEvent event) {
		Player player = event.getPlayer();
		int id = event.getBlock().getTypeId();
		byte data = event.getBlock().getData();
		String iteminput;
		// Builds the same key as the break handler, so damage goals use the same "id" or "id:data"
		// form.
		if (data == 0) {
			iteminput = String.valueOf(id);
		} else {
			iteminput = String.valueOf(id) + ":" + String.valueOf(data);
		}

		QuestPlayer questPlayer = plugin.activePlayerManager
				.getActiveQuestPlayerByName(player.getName());
		// Damage goals live under the "damage." prefix and are counted apart from break goals for
		// the same block.
		if (questPlayer.getHooks().containsKey("damage." + iteminput)) {
			String[] gatheramount = questPlayer.getHooks().get("damage." + iteminput).split("/");
			if (Integer.parseInt(gatheramount[0]) < Integer.parseInt(gatheramount[1])) {
				int newgather = Integer.parseInt(gatheramount[0]) + 1;
				String newinput = newgather + "/" + gatheramount[1];
				questPlayer.getHooks().put("damage." + iteminput, newinput);
			}
		}
		if (questPlayer.getHooks().containsKey("damage.*")) {
			String[] gatheramount = questPlayer.getHooks().get("damage.*").split("/");
			if (Integer.parseInt(gatheramount[0]) < Integer.parseInt(gatheramount[1])) {
				int newgather = Integer.parseInt(gatheramount[0]) + 1;
				String newinput = newgather + "/" + gatheramount[1];
				questPlayer.getHooks().put("damage.*", newinput);
			}
		}
	}

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onBlockPlace(BlockPlaceEvent event) {
		Player player = event.getPlayer();
		// The block read here is the one just placed, so its type and data give the key.
		int id = event.getBlock().getTypeId();
		byte data = event.getBlock().getData();
		String iteminput;
		if (data == 0) {
			iteminput = String.valueOf(id);
		} else {
			iteminput = String.valueOf(id) + ":" + String.valueOf(data);
		}

		QuestPlayer questPlayer = plugin.activePlayerManager
				.getActiveQuestPlayerByName(player.getName());
		// Placement goals use the "place." prefix, and the same done-below-target rule caps the
		// count.
		if (questPlayer.getHooks().containsKey("place." + iteminput)) {
			String[] gatheramount = questPlayer.getHooks().get("place." + iteminput).split("/");
			if (Integer.parseInt(gatheramount[0]) < Integer.parseInt(gatheramount[1])) {
				int newgather = Integer.parseInt(gatheramount[0]) + 1;
				String newinput = newgather + "/" + gatheramount[1];
				questPlayer.getHooks().put("place." + iteminput, newinput);
			}
		}
		if (questPlayer.getHooks().containsKey("place.*")) {
			String[] gatheramount = questPlayer.getHooks().get("place.*").split("/");
			if (Integer.parseInt(gatheramount[0]) < Integer.parseInt(gatheramount[1])) {
				int newgather = Integer.parseInt(gatheramount[0]) + 1;
				String newinput = newgather + "/" + gatheramount[1];
				questPlayer.getHooks().put("place.*", newinput);
			}
		}
	}
}
