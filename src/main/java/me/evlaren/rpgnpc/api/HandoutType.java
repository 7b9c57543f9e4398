/*
 * Maps a typed handout type to its enum constant by full name or short code, ignoring case, and
 * builds a coloured chat line listing every choice. A static block fills both lookup tables once
 * from all constants except UNKNOWN, which serves as the fallback.
 */
package me.evlaren.rpgnpc.api;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;

public enum HandoutType {
	
	ECONOMY("Economy", "E"), BLOCK("Block", "B"), PERMISSION("Permission", "P"), POTIONEFFECT("PotionEffect", "PE"), SERVERCOMMAND("ServerCommand", "C"), EXPERIENCE("Experience", "EXP"), UNKNOWN(null, null);
	
	private String name;
	private String shortcut;
	
	private static final Map<String, HandoutType> NAME_MAP = new HashMap<String, HandoutType>();
	private static final Map<String, HandoutType> SHORTCUT_MAP = new HashMap<String, HandoutType>();
	
	static {
		// UNKNOWN is skipped by its null name; calling toLowerCase on its null name or shortcut
		// would throw.
		for (HandoutType type : HandoutType.values()) {
			if (type.name != null) {
				NAME_MAP.put(type.name.toLowerCase(), type);
				SHORTCUT_MAP.put(type.shortcut.toLowerCase(), type);
			}
		}
	}
	
	/**
	 * Input must be non-null, since toLowerCase is called on it. Full names are checked before
	 * shortcuts, so "pe" misses NAME_MAP, then resolves through SHORTCUT_MAP to POTIONEFFECT;
	 * anything else gives UNKNOWN.
	 */
	public static HandoutType fromString(String input) {
		if (NAME_MAP.get(input.toLowerCase()) != null) {
			return NAME_MAP.get(input.toLowerCase());
		} else if (SHORTCUT_MAP.get(input.toLowerCase()) != null) {
			return SHORTCUT_MAP.get(input.toLowerCase());
		} else {
			return HandoutType.UNKNOWN;
		}
	}
	
	public static String getMessage() {
		String message = ChatColor.YELLOW + "Choose from: ";
		for (HandoutType type : HandoutType.values()) {
			if (type != HandoutType.UNKNOWN) {
				message = message + ChatColor.GREEN + type.name + " (" + type.shortcut + ")" + ChatColor.WHITE + ", ";
			}
		}
		return message;
	}
	
	private HandoutType(String name, String shortcut) {
		this.name = name;
		this.shortcut = shortcut;
	}
	
	public String getName() {
		return name;
	}

	public String getShortcut() {
		return shortcut;
	}
	
}
