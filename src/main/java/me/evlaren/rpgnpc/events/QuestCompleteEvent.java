package me.evlaren.rpgnpc.events;

import java.util.List;

import me.evlaren.rpgnpc.api.Quest;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called after a player has completed a quest. The completion status holds one entry per objective,
 * true where that objective was met.
 */
public class QuestCompleteEvent extends Event {

	private static final HandlerList handlers = new HandlerList();
	private final Quest quest;
	private final Player player;
	private final List<Boolean> completionStatus;

	public QuestCompleteEvent(Quest quest, Player player, List<Boolean> completionStatus) {
		this.quest = quest;
		this.player = player;
		this.completionStatus = completionStatus;
	}

	public Quest getQuest() {
		return quest;
	}

	public Player getPlayer() {
		return player;
	}

	public List<Boolean> getCompletionStatus() {
		return completionStatus;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
