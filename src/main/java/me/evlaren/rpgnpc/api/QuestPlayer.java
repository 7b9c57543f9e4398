package me.evlaren.rpgnpc.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.evlaren.rpgnpc.QuesterMain;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class QuestPlayer {
	
	public static QuesterMain plugin;
	private final String name;
	private final Player player;
	private final List<String> completeQuests;
	private final List<String> activeQuests;
	private Location prevLocation;
	private final List<String> cooldowns;
	private final HashMap<String, String> hooks = new HashMap<String, String>();
	private int questLimit;
	
	public QuestPlayer(QuesterMain rpgNpc, Player player){
		QuestPlayer.plugin = rpgNpc;
		this.name = player.getName();
		this.completeQuests = QuestPlayer.plugin.users.getStringList("users." + name + ".completequests");
		this.activeQuests = QuestPlayer.plugin.users.getStringList("users." + name + ".activequests");
		this.questLimit = QuestPlayer.plugin.users.getInt("users." + name + ".questlimit");
		this.cooldowns = QuestPlayer.plugin.users.getStringList("users." + name + ".timedquests") != null ? 
				QuestPlayer.plugin.users.getStringList("users." + name + ".timedquests") : new ArrayList<String>();
		this.player = player;
		this.prevLocation = player.getLocation();
		loadHooks();
	}
	
	/**
	 * Adds a quest to the list of active quests for the player
	 * @param questName The name of the quest to be added
	 * */
	public void addQuestToActive(final String questName){
		activeQuests.add(questName);
		if(completeQuests.contains(questName)) completeQuests.remove(questName);
	}
	
	/**
	 * Adds a quest to the list of completed quests for a player
	 * @param questName The name of the quest to be added
	 * */
	public void addQuestToComplete(String questName){
		completeQuests.add(questName);
		activeQuests.remove(questName);
	}

	/**
	 * Checks whether or not a player can accept a new quest.
	 * This checks to see whether or not a player has any permissions that over-ride
	 * the globally set limit.
	 * @return A boolean indicating whether or not a player can accept a quest
	 * */
	public boolean canAcceptQuest(){
		if(plugin.settings.getLimitedQuestAmount() != -1 && getMaximumAcceptedQuests() != -1)
			if(activeQuests.size() < getMaximumAcceptedQuests())
				return true;
			else
				return false;
		else
			return true;
	}
	
	/**
	 * Gets a name of an accepted quest at a particular index
	 * @param questNumber A number specifying the quest index
	 * @return The name of the quest
	 * */
	public String getActiveQuestName(int questNumber){
		return activeQuests.get(questNumber);
	}
	
	/**
	 * Returns a list of quests that are accepted but not completed
	 * @return A list of active quest names
	 * */
	public List<String> getActiveQuests(){
		return activeQuests;
	}
	
	/**
	 * Returns a list of quests that the player has completed
	 * @return A list of completed quests
	 * */
	public List<String> getCompleteQuests(){
		return completeQuests;
	}

	/**
	 * Returns all hooks for the current quest that the player is on
	 * @return A list of all the current hooks
	 * */
	public HashMap<String, String> getHooks(){
		return hooks;
	}
	
	/**
	 * Gets a list of all location hooks that exist for a player
	 * @return A list of location hooks
	 * */
	public List<String> getLocationHooks(){
		Set<String> keys = hooks.keySet();
		List<String> locations = new ArrayList<String>();
		for(int i = 0; i < keys.size(); i++){
			String key = keys.toArray()[i].toString();
			if(key.contains("walkto")){
				locations.add(key + "-" + hooks.get(key));
			}
		}
		return locations.size() == 0 ? null : locations;
	}
	
	/**
	 * Returns the maximum number of accepted quests for the player.
	 * Checks to see whether or not the player has any permissions i.e. rpg.limitedquests.vip 
	 * that would over-ride the global config quest limit
	 * @return An int of the maximum number of accept quests for that player
	 * */
	public int getMaximumAcceptedQuests(){
		int maximum = questLimit;
		int permissionBonus = 0;
		if(plugin.settings.getListedLimitedQuestPermissions() != null){
			for(String permissionEntry : plugin.settings.getListedLimitedQuestPermissions()){
				String[] limitedPerm = permissionEntry.split(":");
				if(player.hasPermission("rpg.limitedquests." + limitedPerm[0]) && Integer.parseInt(limitedPerm[1]) > permissionBonus)
					permissionBonus = Integer.parseInt(limitedPerm[1]);
			}
		}
		maximum += (plugin.settings.getLimitedQuestAmount() != -1) ? plugin.settings.getLimitedQuestAmount() + permissionBonus : -1;
		if(player.hasPermission("rpg.limitedquests.exclude")) maximum = -1;
		return maximum;
	}
	
	/**
	 * Returns the name of the player
	 * @return The name of the player
	 * */
	public String getName(){
		return name;
	}
	
	/**
	 * Gets the value of a specific objective hook
	 * @param path A string of the hook path
	 * @param goal A string of the goal under that path
	 * @return The objective hook value, or null if there is none
	 */
	public String getObjectiveHook(String path, String goal) {
		if(hooks.containsKey(path + "." + goal))
			return hooks.get(path + "." + goal);
		else
			return null;
	}
	
	/**
	 * Returns a Player reference to this QuestPlayer object
	 * @return A Player reference
	 * */
	public Player getPlayer(){
		return player;
	}
	
	/**
	 * Returns the players previous location.
	 * This is used when walking small distances
	 * @return The players previous location
	 * */
	public Location getPrevLocation(){
		return prevLocation;
	}
	
	/**
	 * Returns any quest information books that the quest giver
	 * has given to the player.
	 * */
	public QuestInfoBook getQuestInfoBook(){
		QuestInfoBook questInfoBook = null;
		for(ItemStack item : player.getInventory().getContents()){
			if(item != null)
				if(item.getType() == Material.WRITTEN_BOOK){
					BookMeta bookMeta = (BookMeta) item.getItemMeta();
					if(bookMeta.getAuthor() != null && bookMeta.getTitle() != null){
						if(bookMeta.getAuthor().equalsIgnoreCase("The quest writer")){
							questInfoBook = new QuestInfoBook(plugin, item);
						}
					}
				}
		}
		return questInfoBook;
	}
	
	/**
	 * Returns an int of the players maximum quest limit.
	 * This is used when admins change a players quest limit.
	 * If this has been changed then this limit is used.
	 * @return An int of the players quest limit
	 * */
	public int getQuestLimit(){
		return questLimit;
	}
	
	/**
	 * Loads and returns the Millisecond time when a player
	 * completed the timed quest
	 * @return The timed milisecond time when the player completed the quest
	 * */
	public long getQuestTimer(String questName){
		long completionTime = 0;
		for(int i = 0; i < cooldowns.size(); i++){
			String[] timerSplit = cooldowns.get(i).split(":");
			if(timerSplit[0].equalsIgnoreCase(questName)){
				completionTime = Long.parseLong(timerSplit[1]);
				break;
			}
		}
		
		return completionTime;
	}
	
	/**
	 * Checks if a player has a certain active quest
	 * @param quest A string of the quest to check for
	 * @return A boolean indicating whether or not the player has the particular quest active
	 * */
	public boolean hasActiveQuest(String quest){
		return activeQuests.contains(quest) ? true : false;
	}
	
	/**
	 * Checks if a player has completed a specified quest
	 * @param quest A string of the quest to check for
	 * @return True if the player has completed this quest, otherwise false
	 * */
	public boolean hasCompleteQuest(String quest){
		return completeQuests.contains(quest) ? true : false;
	}
	
	/**
	 * Loads all of the hooks for the current quest - these hooks are important
	 * for the quests operation. These hooks make sure that the player has
	 * completed all of the quest objectives in order to finish the quest.
	 * */
	public void loadHooks(){
		if(plugin.users.getConfigurationSection("users." + name) != null){
			Set<String> keys = plugin.users.getConfigurationSection("users." + name).getKeys(true);
			for(int i = 0; i < keys.size(); i++){
				String[] currentKey = keys.toArray()[i].toString().split("\\.");
				
				if(currentKey.length == 2){
						hooks.put(keys.toArray()[i].toString(), 
								plugin.users.getString("users." + name + "." + keys.toArray()[i]));
				}
			}
		}
		
	}
	
	/**
	 * Removes a specified quest from the players active quest list
	 * @param questName The name of the quest to remove
	 * */
	public void removeQuestFromActive(String questName){
		activeQuests.remove(questName);
		plugin.users.set("users." + name + ".activequests", activeQuests);
	}
	
	/**
	 * Removes a timed quest from a player after the timer time has finished
	 * @param questName A string of the quest name
	 * */
	public void removeQuestTimer(String questName){
		for(int i = 0; i < cooldowns.size(); i++){
			String[] timerSplit = cooldowns.get(i).split(":");
			if(timerSplit[0].equalsIgnoreCase(questName)){
				cooldowns.remove(i);
				break;
			}
		}
		
	}

	/**
	 * Writes all of the players quest progress to the users configuration.
	 * */
	public void save() {
		plugin.users.set("users." + name + ".activequests", activeQuests);
		plugin.users.set("users." + name + ".completequests", completeQuests);
		
		for(Object hookObject : hooks.keySet()){
			String hook = String.valueOf(hookObject);
			plugin.users.set("users." + name + "." + hook, 
					hooks.get(hook));
		}
		plugin.users.set("users." + name + ".timedquests", cooldowns);
	}

	/**
	 * Sets the players previous location related to walk distances
	 * @param prevLocation The previous location of the player
	 * */
	public void setPrevLocation(Location prevLocation) {
		this.prevLocation = prevLocation;
	}
	
	/**
	 * Sets a quest limit for a particular player.
	 * This limit will over-ride all permissions set and the global
	 * quest limit
	 * @param questLimit An int of the new quest limit
	 * */
	public void setQuestLimit(int questLimit){
		this.questLimit = questLimit;
	}
	
	/**
	 * Sets a quest completion time for a player with a time related quest
	 * @param questName A string of the quest the set the time for
	 * @param completedOn The time that the player completed the quest
	 * */
	public void setQuestTimer(String questName, long completedOn){
		boolean saved = false;
		for(int i = 0; i < cooldowns.size(); i++){
			String[] split = cooldowns.get(i).split(":");
			if(split[0].equalsIgnoreCase(questName)){
				cooldowns.set(i, questName + ":" + completedOn);
				saved = true;
				break;
			}
		}
		if(!saved) cooldowns.add(questName + ":" + completedOn);
	}

}
