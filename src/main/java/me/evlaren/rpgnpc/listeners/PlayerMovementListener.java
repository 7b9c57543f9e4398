/*
 * Listener that only keeps the plugin reference; it declares no event handlers.
 */
package me.evlaren.rpgnpc.listeners;

import me.evlaren.rpgnpc.QuesterMain;

import org.bukkit.event.Listener;

public class PlayerMovementListener implements Listener {
	public QuesterMain plugin;
	
	public PlayerMovementListener(QuesterMain instance) {
		this.plugin = instance;
	}
}
