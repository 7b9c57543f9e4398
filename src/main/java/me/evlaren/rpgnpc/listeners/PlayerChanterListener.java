/*
 * Counts item enchantments toward quest goals. When a player enchants an item, it advances the
 * "done/target" counter under "enchantitem." plus the item's type id, and the one under
 * "enchantitem.*", in that player's hooks map.
 */
package me.evlaren.rpgnpc.listeners;

import me.evlaren.rpgnpc.QuesterMain;
import me.evlaren.rpgnpc.api.QuestPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;

public class PlayerChanterListener implements Listener {

	public static QuesterMain plugin;

	public PlayerChanterListener(QuesterMain instance) {
		plugin = instance;
	}

	/**
	 * Unlike the block handlers, this one does not set ignoreCancelled, so an enchantment another
	 * plugin cancelled still counts.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void enchantEvent(EnchantItemEvent event) {
		int item = event.getItem().getTypeId();
		Player player = event.getEnchanter();
		QuestPlayer questPlayer = plugin.activePlayerManager
				.getActiveQuestPlayerByName(player.getName());
		// The key uses only the type id with no data value, so an item with id 276 matches
		// "enchantitem.276" whatever its data.
		if (questPlayer.getHooks().containsKey("enchantitem." + item)) {
			String[] amount = questPlayer.getHooks().get("enchantitem." + item).split("/");
			// The counter stops at target, so "5/5" stays "5/5".
			if (Integer.parseInt(amount[0]) < Integer.parseInt(amount[1])) {
				int newgather = Integer.parseInt(amount[0]) + 1;
				String newinput = newgather + "/" + amount[1];
				questPlayer.getHooks().put("enchantitem." + item, newinput);
			}
		}
		if (questPlayer.getHooks().containsKey("enchantitem.*")) {
			String[] gatheramount = questPlayer.getHooks().get("enchantitem.*").split("/");

			if (Integer.parseInt(gatheramount[0]) < Integer.parseInt(gatheramount[1])) {
				int newgather = Integer.parseInt(gatheramount[0]) + 1;
				String newinput = newgather + "/" + gatheramount[1];
				questPlayer.getHooks().put("enchantitem.*", newinput);
			}
		}
	}
}
