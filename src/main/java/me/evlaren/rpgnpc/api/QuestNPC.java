package me.evlaren.rpgnpc.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.evlaren.npclib.entity.HumanNPC;
import me.evlaren.rpgnpc.QuesterMain;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.player.SpoutPlayer;

public class QuestNPC {
	
	public QuesterMain plugin;
	
	private String npcName;
	private String suffix;
	private String prefix;
	private String id;
	private String looking;
	private String fighting;
	private Location npcLocation, lookLocation;
	private List<String> questList = new ArrayList<String>();
	private List<String> gear = new ArrayList<String>();
	private List<String> introductionMessages = new ArrayList<String>();
	private String skinURL;
	private int taskId;
	private Entity enemy, lookAt;
	private boolean isSpawned = false;
	private HumanNPC humanNPC;
	
	/**
	 * A basic constructor to create the NPC objects
	 * @param plugin A reference to the main class
	 * */
	public QuestNPC(QuesterMain plugin){
		this.plugin = plugin;
	}
	
	/**
	 * A more specific constructor to setup an NPC object from the config file
	 * @param plugin A reference to the main class
	 * @param id A string of the NPC id to be used
	 * */
	public QuestNPC(QuesterMain plugin, String id){
		this.plugin = plugin;
		
		this.id = id;
		introductionMessages = plugin.npcs.getStringList("npc." + id + ".intromessage");
		npcName = plugin.npcs.getString("npc." + id + ".name");
		if(plugin.npcs.contains("npc." + id + ".suffix")) suffix = plugin.npcs.getString("npc." + id + ".suffix");
		if(plugin.npcs.contains("npc." + id + ".prefix")) prefix = plugin.npcs.getString("npc." + id + ".prefix");
		questList = plugin.npcs.getStringList("npc." + id + ".quest");
		List<String> listedNpcLocation = plugin.npcs.getStringList("npc." + id + ".location");
		this.npcLocation =  new Location(Bukkit.getServer().getWorld(listedNpcLocation.get(5)), Double.parseDouble(listedNpcLocation.get(0)), 
				Double.parseDouble(listedNpcLocation.get(1)), Double.parseDouble(listedNpcLocation.get(2)), 
				Float.parseFloat(listedNpcLocation.get(3)), Float.parseFloat(listedNpcLocation.get(4)));
		List<String> listedNpcLookLocation = plugin.npcs.getStringList("npc." + id + ".looklocation");
		this.lookLocation =  new Location(Bukkit.getServer().getWorld(listedNpcLocation.get(5)), Double.parseDouble(listedNpcLookLocation.get(0)), 
				Double.parseDouble(listedNpcLookLocation.get(1)), Double.parseDouble(listedNpcLookLocation.get(2)));
		gear = plugin.npcs.getStringList("npc." + id + ".gear");
		looking = plugin.npcs.getString("npc." + id + ".look");
		fighting = plugin.npcs.getString("npc." + id + ".fight");
		skinURL = plugin.npcs.getString("npc." + id + ".skinURL");
	}
	
	/**
	 * Allows the adding of new gear to be added to the NPC
	 * @param item A string of the item id to be added to the gear list
	 * */
	public void addGear(String item){
		gear.add(item);
	}
	
	/**
	 * Allows the adding of NPC introduction messages to the NPCs memory
	 * @param message A string containing the introduction message
	 * */
	public void addIntroMessage(String message){
		introductionMessages.add(message);
	}
	
	/**
	 * Allows the adding of quests to the quest list
	 * @param questName A string of the quest name to be added
	 * */
	public void addQuest(String questName){
		questList.add(questName);
	}
	
	/**
	 * Sets up a repeating task that hunts hostile living entities within the fighting range.
	 * Without an enemy the NPC walks back to its location and looks around from there.
	 * */
	public void checkForEnemies(){
		this.taskId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
		    public void run() {
		    	if(plugin.npcManager.getNPC(id) != null){
				    Entity npc = plugin.npcManager.getNPC(id).getBukkitEntity();
		    		int range = Integer.parseInt(fighting);
		    		List<Entity> enemies = npc.getNearbyEntities(range, range, range);
		    		if(enemy == null){
	    				for(int i = 0; i < enemies.size(); i++){
	    					if(enemies.get(i) instanceof LivingEntity && (enemies.get(i).getType() != EntityType.PLAYER && enemies.get(i).getType() != EntityType.WOLF &&
	    							enemies.get(i).getType() != EntityType.OCELOT && enemies.get(i).getType() != EntityType.COW &&
	    							enemies.get(i).getType() != EntityType.CHICKEN && enemies.get(i).getType() != EntityType.SHEEP &&
	    							enemies.get(i).getType() != EntityType.PIG && enemies.get(i).getType() != EntityType.BAT && 
	    							enemies.get(i).getType() != EntityType.VILLAGER)
	    							&& plugin.var.underatlist.contains(String.valueOf(enemies.get(i).getEntityId())) == false 
	    							&& enemies.get(i).isDead() == false){	
	    						enemy = enemies.get(i);
	    						plugin.var.underatlist.add(String.valueOf(enemies.get(i).getEntityId()));
	    						break;
	    					}
	    				}
		    		}
    				if(enemy != null){
    					if(npc.getNearbyEntities(2, 2, 2).contains(enemy)){
    						Location loc = enemy.getLocation();
    						loc.setY(loc.getY() + 1.62);
    						humanNPC.lookAtPoint(loc);
    						humanNPC.animateArmSwing();
    						enemy.playEffect(EntityEffect.DEATH);
    						((LivingEntity) enemy).setHealth(0);
    						enemy = null;
    					}else if(enemy.isDead()){
    						enemy = null;
    					}else{
    						humanNPC.walkTo(enemy.getLocation());
    					}
    				}else{
    					Location cloc = npc.getLocation();
    					if(npcLocation.getBlockX() == cloc.getBlockX() && npcLocation.getBlockY() == cloc.getBlockY() && 
    						npcLocation.getBlockZ() == cloc.getBlockZ()){
    						    Location lookAt = null;
    							if(looking != null){
    								for(int i = 0; i < enemies.size(); i++){
    									if(enemies.get(i) instanceof LivingEntity){
    										if(plugin.npcManager.isNPC(enemies.get(i)) == false){
    											lookAt = enemies.get(i).getLocation();
    										}
    									}
    								}
    							}
    							if(lookAt != null){
    								lookAt.setY(lookAt.getY() + 1.62);
    								humanNPC.lookAtPoint(lookAt);
    							}else{
    								humanNPC.lookAtPoint(lookLocation.clone().add(0, 1.62, 0));
    							}
    					}else{
    						humanNPC.walkTo(npcLocation);
    					}
    				}
		    	}else{
		    		plugin.getServer().getScheduler().cancelTask(taskId);
		    		loadNPC();
		    	}
		    }
		}, 80L, plugin.settings.getGlobalNPCReactionTime());
	}

	public Entity getEnemy() {
		return enemy;
	}
	
	/**
	 * Returns the full name of the NPC, uses prefix and suffix
	 * @return A string containing the full name of the NPC
	 * */
	public String getFullName(){
		return (prefix != null ? prefix + " " : "") + npcName + (suffix != null ? " " + suffix : "");
	}
	
	/**
	 * Returns a list of all gear attached to the NPC
	 * @return A list of item id strings representing the gear
	 * */
	public List<String> getGear() {
		return gear;
	}
	
	/**
	 * Returns the NPC id of the NPC
	 * @return The ID of the NPC
	 * */
	public String getId(){
		return id;
	}
	
	/**
	 * Returns a list of introduction messages for the NPC
	 * @return A list of introduction messages for the NPC
	 * */
	public List<String> getIntroductionMessages() {
		return introductionMessages;
	}
	
	/**
	 * Returns the actual location of the NPC
	 * @return A Location representing the NPC location
	 * */
	public Location getLocation() {
		return npcLocation;
	}
	
	/**
	 * Gets the plain name of the NPC without prefix of suffix
	 * @return The plain name of the NPC
	 * */
	public String getName(){
		return npcName;
	}
	
	/**
	 * Gets the NPC quest information bar that is displayed to players when they
	 * read a quest information book
	 * @return A quest information bar for the NPC
	 * */
	public String getNpcBar(Player player){
		if(prefix != null && suffix != null)
			return ChatColor.AQUA + ".o0oo0o-------- " + ChatColor.DARK_AQUA + prefix.replaceAll("(&([a-f0-9]))", "\u00A7$2") + " " +npcName + " " + suffix.replaceAll("(&([a-f0-9]))", "\u00A7$2") +
				" " + ChatColor.AQUA + " --------o0oo0o.";
		else if(suffix != null)
			return ChatColor.AQUA + ".o0oo0o-------- " + ChatColor.DARK_AQUA + npcName + " " + suffix.replaceAll("(&([a-f0-9]))", "\u00A7$2") +
			" " + ChatColor.AQUA + " --------o0oo0o.";
		else if(prefix != null)
			return ChatColor.AQUA + ".o0oo0o-------- " + ChatColor.DARK_AQUA + prefix.replaceAll("(&([a-f0-9]))", "\u00A7$2") + " " + npcName +
			ChatColor.AQUA + " --------o0oo0o.";
		else
			return ChatColor.AQUA + ".o0oo0o--------------- " + ChatColor.DARK_AQUA + npcName + ChatColor.AQUA + " ---------------o0oo0o.";
	}
	
	/**
	 * Gets the NPCs assigned quest list
	 * @return a list of the NPCs assigned quests
	 * */
	public List<String> getQuests() {
		return questList;
	}
	
	/**
	 * Gets the skin URL that is associated with this NPC
	 * @return A string of the NPC URL
	 * */
	public String getSkinURL(){
		return skinURL;
	}
	
	/**
	 * Gets a SpoutPlayer reference to the NPC - 
	 * this is used for spout functions i.e. updating the skin.
	 * @return A Spout player reference
	 * */
	public SpoutPlayer getSpoutPlayer(){
		return ((HumanNPC) plugin.npcManager.getNPC(id)).getSpoutPlayer();
	}
	
	/**
	 * Gets the NPCs current task ID that watches for surrounding entities
	 * @return A current task id
	 * */
	public int getTaskId() {
		return taskId;
	}
	
	/**
	 * Returns a boolean indicating whether or not the NPC has been spawned
	 * @return Boolean indicating whether or not the NPC is spawned
	 * */
	public boolean isSpawned() {
		return isSpawned;
	}
	
	/**
	 * Loads the NPC effects i.e. looking, gear and skin
	 * */
	private void loadEffects(){
		humanNPC.getBukkitEntity().setMetadata("NPC", new FixedMetadataValue(plugin, "RPG-NPC"));
		if(gear.get(0).split(":").length == 1)
			humanNPC.setItemInHand(Material.getMaterial(new ItemStack(Integer.parseInt(gear.get(0))).getType().toString()));
		else
			humanNPC.setItemInHand(Material.getMaterial(new ItemStack(Integer.parseInt(gear.get(0).split(":")[0])).getType().toString()), Short.valueOf(gear.get(0).split(":")[1]));
		humanNPC.getInventory().setHelmet(new ItemStack(Integer.parseInt(gear.get(1))));
		humanNPC.getInventory().setChestplate(new ItemStack(Integer.parseInt(gear.get(2))));
		humanNPC.getInventory().setLeggings(new ItemStack(Integer.parseInt(gear.get(3))));
		humanNPC.getInventory().setBoots(new ItemStack(Integer.parseInt(gear.get(4))));
		humanNPC.lookAtPoint(lookLocation.clone().add(0, 1.62, 0));
		humanNPC.updateEquipment();
		
		if(plugin.hasSpout) loadSkin();
		
		if(looking != null && fighting != null){
			checkForEnemies();
		}else if(looking != null){
			lookWhenClose();
		}else if(fighting != null){
			checkForEnemies();
		}
	}
	
	/**
	 * Loads the NPC into the current world
	 * */
	public void loadNPC(){
		if(this.plugin.npcManager.getNPC(id) == null){
			humanNPC = (HumanNPC) this.plugin.npcManager.spawnHumanNPC(npcName, npcLocation, id);
			loadEffects();
			this.setSpawned(true);
		}
	}
	
	/**
	 * Loads the NPC skin for all players on the server
	 * */
	public void loadSkin(){
		if(skinURL != null){
    		for(SpoutPlayer spoutPlayer : SpoutManager.getOnlinePlayers()){
    			humanNPC.getSpoutPlayer().setSkinFor(spoutPlayer, skinURL);
    		}
		}
	}
	
	/**
	 * Loads a custom NPC skin for a specific player.
	 * If Spout is not present while the server is running the custom skins will also not work
	 * @param spoutPlayer A SpoutPlayer reference of the player to display the skin to.
	 * */
	public void loadSkin(SpoutPlayer spoutPlayer){
		if(skinURL != null){
			humanNPC.getSpoutPlayer().setSkinFor(spoutPlayer, skinURL);
		}
	}
	
	/**
	 * Sets up a repeating task that will look at any living entities when they are
	 * within a specified range.
	 * */
	public void lookWhenClose(){
		this.taskId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
		    public void run() {
		    	if(plugin.npcManager.getNPC(id) != null){
		    		double range = Double.parseDouble(looking);
		    		List<Entity> nearby = humanNPC.getBukkitEntity().getNearbyEntities(range, range, range);
		    		Boolean look = false;
					if(nearby.size() >= 1){
						for(int i = 0; i < nearby.size(); i++){
							if(nearby.get(i) instanceof LivingEntity){
								if(plugin.npcManager.isNPC(nearby.get(i)) == false){
									lookAt = nearby.get(i);
									look = true;
								}
							}
						}
					}else{
						humanNPC.lookAtPoint(lookLocation.clone().add(0, 1.62, 0));
					}
					if(look){
						Location loc = lookAt.getLocation();
						loc.setY(loc.getY() + 1.62);
						humanNPC.lookAtPoint(loc);
					}else{
						humanNPC.lookAtPoint(lookLocation.clone().add(0, 1.62, 0));
					}
		    	}
		    }
		}, 80L, plugin.settings.getGlobalNPCReactionTime());
	}
	
	/**
	 * Remove and loads the NPC again.
	 * Used after editing a NPC
	 * */
	public void reloadNPC(){
		this.unloadNPC();
		this.loadNPC();
	}
	
	/**
	 * Removes a specified NPC introduction message from the NPC
	 * @param index The index of the introduction message to be removed
	 */
	public void removeIntroMessage(int index){
		introductionMessages.remove(index);
	}
	
	/**
	 * Allows the removing of a quest from the quest list at a specified index
	 * @param index The index of the quest to be removed
	 * */
	public void removeQuest(int index){
		questList.remove(index);
	}
	
	/**
	 * Saves the the object to the npc.yml configuration file
	 * @param newNPC A boolean indicating whether or not the NPC is a completely new NPC - 
	 * 					this is used to prevent saving and ID twice
	 * */
	public void save(Boolean newNPC){
		if(newNPC) this.id = String.valueOf(plugin.ybridge.getNextNPCId());
		
		plugin.npcs.set("npc." + id + ".name", npcName);
		if(prefix != null) plugin.npcs.set("npc." + id + ".prefix", prefix);
		if(suffix != null) plugin.npcs.set("npc." + id + ".suffix", suffix);
		if(skinURL != null) plugin.npcs.set("npc." + id + ".skinURL", skinURL);
		plugin.npcs.set("npc." + id + ".quest", questList);
		plugin.npcs.set("npc." + id + ".intromessage", introductionMessages);
		String loc = (npcLocation.getX() + "," + npcLocation.getY() + "," + npcLocation.getZ() + "," + npcLocation.getYaw() + "," + npcLocation.getPitch() + "," + npcLocation.getWorld().getName());
		plugin.npcs.set("npc." + id + ".location", Arrays.asList(loc.split(",")));
		String loc2 = (lookLocation.getX() + "," + lookLocation.getY() + "," + lookLocation.getZ());
		plugin.npcs.set("npc." + id + ".looklocation", Arrays.asList(loc2.split(",")));
		plugin.npcs.set("npc." + id + ".gear", gear);
		if(fighting != null) plugin.npcs.set("npc." + id + ".fight", fighting);
		if(looking != null) plugin.npcs.set("npc." + id + ".look", looking);
		try {
			plugin.npcs.save(plugin.npcFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends all of the NPCs introduction messages to a player
	 * @param player A player reference to send the messages to
	 * */
	public void sendIntroductionMessages(Player player){
		for(int i = 0; i < introductionMessages.size(); i++){
			player.sendMessage(introductionMessages.get(i).replaceAll("(&([a-f0-9]))", "\u00A7$2"));
		}
	}
	
	/**
	 * Allows the setting of boots gear at a specified index
	 * @param id A string of the gear id that the boot should be set to
	 * */
	public void setBoots(String id) {
		this.gear.set(4, id);
	}
	
	/**
	 * Allows the setting of chest gear at a specified index
	 * @param id A string of the gear id that the chest should be set to
	 * */
	public void setChestplate(String id) {
		this.gear.set(2, id);
	}
	
	/**
	 * Allows the setting of an enemy to attack
	 * @param fighting The range that the NPC can detect enemies from
	 * */
	public void setFighting(String fighting){
		this.fighting = fighting;
	}
	
	/**
	 * Allows the setting of helmet gear at a specified index
	 * @param id A string of the gear id that the helmet should be set to
	 * */
	public void setHelmet(String id) {
		this.gear.set(1, id);
	}
	
	/**
	 * Allows the setting of a NPC id
	 * @param id The ID of the NPC
	 * */
	public void setId(String id){
		this.id = id;
	}
	
	/**
	 * Sets a specified index of the introduction messages to a certain
	 * message. Used in the GUI when making changes to introduction messages.
	 * @param index The index of the message to set to
	 * @param message The message to change to
	 */
	public void setIntroMessage(int index, String message){
		this.introductionMessages.set(index, message);
	}
	
	/**
	 * Allows the setting on the gear in the hand to a specific id
	 * @param id A string of the gear id that the held item should be set to
	 * */
	public void setItemInHand(String id) {
		this.gear.set(0, id);
	}
	
	/**
	 * Allows the setting of the leg gear at a specified index
	 * @param id A string of the gear id that the leg slot should be set to
	 * */
	public void setLeggings(String id) {
		this.gear.set(3, id);
	}
	
	/**
	 * Allows a location so set for the NPC
	 * @param npcLocation A location for where the NPC should exist in the world
	 * */
	public void setLocation(Location npcLocation) {
		this.npcLocation = npcLocation;
	}
	
	/**
	 * Allows a range to be set for where the NPC looks at nearby entities.
	 * @param looking The range within which the NPC looks at nearby entities
	 * */
	public void setLooking(String looking){
		this.looking = looking;
	}
	
	/**
	 * Allows a location for the NPC to look at
	 * @param lookLocation The location that the NPC should look at
	 * */
	public void setLookLocation(Location lookLocation){
		this.lookLocation = lookLocation;
	}
	
	/**
	 * Used to set the name of the NPC
	 * @param npcName A string of the NPC name
	 * */
	public void setNPCName(String npcName) {
		this.npcName = npcName;
	}

	/**
	 * Allows the setting of a NPC prefix
	 * @param prefix A string containing the NPC prefix
	 * */
	public void setPrefix(String prefix){
		this.prefix = prefix;
	}
	
	/**
	 * Allows the changing of a quest name at a particular index
	 * @param index The index of the quest to change
	 * @param questName The new name of the specified quest
	 * */
	public void setQuest(int index, String questName){
		questList.set(index, questName);
	}
	
	/**
	 * Sets the NPCs skin URL - 
	 * This will be used to set the new skin URL when a NPC skin is updated
	 * @param skinURL The URL of the new skin to be assigned to the NPC
	 * */
	public void setSkinURL(String skinURL){
		this.skinURL = skinURL;
	}
	
	/**
	 * Sets whether or not the NPC is spawned
	 * @param isSpawned True if the NPC is spawned
	 * */
	public void setSpawned(boolean isSpawned) {
		this.isSpawned = isSpawned;
	}
	
	/**
	 * Allows the setting of a NPC suffix
	 * @param suffix A string containing the NPC suffix
	 * */
	public void setSuffix(String suffix){
		this.suffix = suffix;
	}
	
	/**
	 * Unloads the NPC from the current world and stops its look or fight task;
	 * loadNPC starts it again
	 * */
	public void unloadNPC(){
		plugin.getServer().getScheduler().cancelTask(taskId);
		plugin.npcManager.despawnById(id);
		humanNPC = null;
		this.setSpawned(false);
	}
}
