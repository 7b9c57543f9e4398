/*
 * Loads and saves the plugin's four YAML configurations, each against its own file field on the
 * plugin, printing the stack trace on failure instead of passing it on. Also finds the first free
 * index under "npc." or "chain.".
 */
package me.evlaren.rpgnpc.utils;

import java.io.IOException;

import me.evlaren.rpgnpc.QuesterMain;

public class YamlBridge {

	public static QuesterMain plugin;

	public YamlBridge(QuesterMain questermain) {
		plugin = questermain;
	}

	/**
	 * Counts up from 0 until "npc.<n>" is missing, so with npc.0, npc.1 and npc.3 present it
	 * returns 2.
	 */
	public int getNextNPCId() {
		int count = 0;
		while (plugin.npcs.contains("npc." + count)) {
			count++;
		}
		return count;
	}

	/**
	 * Uses the same contiguous count for "chain.<n>". A gap stops it, so chains after the gap are
	 * not counted.
	 */
	public int getTotalChains() {
		int count = 0;
		while (plugin.quest.contains("chain." + count)) {
			count++;
		}
		return count;
	}

	public void loadConfigYaml() {
		try {
			plugin.config.load(plugin.configFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadNpcsYaml() {
		try {
			plugin.npcs.load(plugin.npcFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadQuestYaml() {
		try {
			plugin.quest.load(plugin.questFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadUsersYaml() {
		try {
			plugin.users.load(plugin.usersFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveConfigYaml() {
		try {
			plugin.config.save(plugin.configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void saveNpcsYaml() {
		try {
			plugin.npcs.save(plugin.npcFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveQuestYaml() {
		try {
			plugin.quest.save(plugin.questFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveUsersYaml() {
		try {
			plugin.users.save(plugin.usersFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
