/*
 * Loads quest definitions from the quest configuration into a map keyed by index strings and looks
 * them up by exact name. Quests are read at construction and re-read from quest.yml on reload.
 * Saving asks every loaded quest to save itself.
 */
package me.evlaren.rpgnpc;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import me.evlaren.rpgnpc.api.Quest;

import org.bukkit.configuration.file.YamlConfiguration;

public class QuestManager {
	
	private final QuesterMain plugin;
	
	/**
	 * Keys are decimal index strings, not quest names.
	 */
	private final HashMap<String, Quest> quests = new HashMap<String, Quest>();
	
	public QuestManager(QuesterMain plugin) {
		this.plugin = plugin;
		
		loadQuests();
	}
	
	/**
	 * A new quest goes under key "size" and the new size is returned. With three quests, it is
	 * stored as "3" and 4 is returned. A quest already present returns the ID of the quest with
	 * its name.
	 */
	public int addQuest(Quest quest) {
		if(!quests.values().contains(quest)) {
			quests.put(String.valueOf(quests.keySet().size()), quest);
			
			return quests.keySet().size();
		} else {
			return getQuestByName(quest.getName()).getQuestID();
		}
	}
	
	public Quest getQuestByName(String name) {
		for(final Quest quest : quests.values()) {
			if(quest.getName().equals(name)) {
				return quest;
			}
		}
		
		return null;
	}
	
	/**
	 * The index is the key's position in the section's key set. Keys containing a dot are skipped
	 * but still use up an index. A missing "quest." section raises a NullPointerException, which
	 * is logged.
	 */
	public void loadQuests() {		
		try {
			final Set<String> keys = plugin.quest.getConfigurationSection("quest.").getKeys(false);
			
			for(int i = 0; i < keys.size(); i++) {
				if(i < keys.size() && keys.toArray()[i].toString().split("\\.").length == 1) {
					quests.put(String.valueOf(i), new Quest(plugin, keys.toArray()[i].toString(), i));
				}
			}
		} catch(NullPointerException e) {
			plugin.logger.severe("Loading quests failed! No quests found!");
		}
	}
	
	public void reloadQuests() {		
		try {
			final File questFile = new File(plugin.getDataFolder(), "quest.yml");
			// The config is replaced before loading. If loading fails, the empty config has no
			// section, so the next block logs the failure.
			plugin.quest = new YamlConfiguration();
			plugin.quest.load(questFile);
		} catch(Exception e) {
			e.printStackTrace();
		}
				
		try {
			final Set<String> keys = plugin.quest.getConfigurationSection("quest.").getKeys(false);
			// The map is cleared only after the section is found, so a failed reload keeps the
			// quests already loaded.
			quests.clear();
			
			for(int i = 0; i < keys.size(); i++) {
				if(i < keys.size() && keys.toArray()[i].toString().split("\\.").length == 1) {
					quests.put(String.valueOf(i), new Quest(plugin, keys.toArray()[i].toString(), i));
				}
			}
		} catch(NullPointerException e) {
			plugin.logger.severe("Reload failed! No quests found!");
		}
		
	}
	
	public void saveQuests() {	
		for(final Quest quest : quests.values()) {
			quest.save(false);
		}
	}

}
