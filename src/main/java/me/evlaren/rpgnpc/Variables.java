/*
 * Holds mutable state shared across the plugin as maps and a list keyed by strings, with values
 * that are quests, NPCs, objectives, counters or item lists. Each collection is final, so its
 * identity stays fixed while callers add and remove entries. The constructor stores the plugin in
 * a static field, so that reference is global rather than tied to one instance.
 */
package me.evlaren.rpgnpc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.evlaren.rpgnpc.api.Quest;
import me.evlaren.rpgnpc.api.QuestNPC;
import me.evlaren.rpgnpc.api.objectives.QuestObjective;

import org.bukkit.inventory.ItemStack;

public class Variables {
	
	/**
	 * Static and overwritten by every construction, so the last Variables built decides which
	 * plugin it refers to.
	 */
	public static QuesterMain plugin;

	public final HashMap<String, Integer> questedit = new HashMap<String, Integer>();
	public final HashMap<String, Integer> questcreators = new HashMap<String, Integer>();
	
	public final HashMap<String, QuestNPC> creatorsNPC = new HashMap<String, QuestNPC>();
	public final HashMap<String, Quest> creatorsQuest = new HashMap<String, Quest>();	
	public final HashMap<String, QuestObjective> creatorsObjective = new HashMap<String, QuestObjective>();	
        
	public final HashMap<String, Quest> selectedQuest = new HashMap<String, Quest>();
	public final HashMap<String, Integer> npctalker = new HashMap<String, Integer>();
	public final List<String> underatlist = new ArrayList<String>();
	public final HashMap<String, List<String>> npcquestlist = new HashMap<String, List<String>>();
	public final HashMap<String, Quest> offeredQuest = new HashMap<String, Quest>();
	public final HashMap<String, Integer> liststep = new HashMap<String, Integer>();
	public final HashMap<String, Integer> infostep = new HashMap<String, Integer>();
	public final HashMap<String, Integer> deletionstep = new HashMap<String, Integer>();
	public final HashMap<String, Quest> deletioninput = new HashMap<String, Quest>();
	public final HashMap<String, Integer> logstep = new HashMap<String, Integer>();
	/**
	 * Each key maps to its own list of ItemStacks; an absent key yields null from get, not an
	 * empty list.
	 */
	public final HashMap<String, List<ItemStack>> removedItems = new HashMap<String, List<ItemStack>>();

	public Variables(QuesterMain instance)
	{
		plugin = instance;
	}
	
}
