/*
 * Carries the accepted quest and the accepting player to Bukkit event listeners, which register
 * through the one static handler list.
 */
package me.evlaren.rpgnpc.events;

import me.evlaren.rpgnpc.api.Quest;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called after a player has accepted a quest.
 */
public class QuestAcceptEvent extends Event {

	/**
	 * Shared by all instances: getHandlers and getHandlerList return the same list, as Bukkit's
	 * event system expects.
	 */
	private static final HandlerList handlers = new HandlerList();
	private final Quest quest;
	private final Player player;

	public QuestAcceptEvent(Quest quest, Player player) {
		this.quest = quest;
		this.player = player;
	}

	public Quest getQuest() {
		return quest;
	}

	public Player getPlayer() {
		return player;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
