package me.evlaren.rpgnpc.external;

import me.evlaren.rpgnpc.QuesterMain;

import org.bukkit.Effect;
import org.bukkit.entity.Player;

/**
 * Shows potion swirls of one colour on a player for a number of ticks.
 */
public class Effects {

	private final QuesterMain plugin;
	private final Player player;
	private final int colour;
	private final int ticks;
	private int taskId;
	private int shown = 0;

	public Effects(QuesterMain plugin, Player player, int colour, int ticks) {
		this.plugin = plugin;
		this.player = player;
		this.colour = colour;
		this.ticks = ticks;
	}

	/**
	 * Plays the swirl at the player's place once a second until the ticks have passed.
	 */
	public void playPotionEffect() {
		taskId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				if (shown >= ticks) {
					plugin.getServer().getScheduler().cancelTask(taskId);
					return;
				}
				player.getWorld().playEffect(player.getLocation(), Effect.POTION_BREAK, colour);
				shown += 20;
			}
		}, 0L, 20L);
	}
}
