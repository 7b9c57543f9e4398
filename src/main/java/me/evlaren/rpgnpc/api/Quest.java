package me.evlaren.rpgnpc.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.evlaren.rpgnpc.QuesterMain;
import me.evlaren.rpgnpc.api.objectives.ObjectiveType;
import me.evlaren.rpgnpc.api.objectives.QuestObjective;
import me.evlaren.rpgnpc.api.objectives.WalkToObjective;
import me.evlaren.rpgnpc.events.QuestAcceptEvent;
import me.evlaren.rpgnpc.events.QuestCompleteEvent;
import me.evlaren.rpgnpc.external.Effects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * <h1>Quest</h1>
 * Contains all variable information of an existing and valid Quest. This is the Quest object that can be created and stored, like questID, messages, cooldown, etc. 
 * <p>
 * It can accept Quests, drop Quests, complete Quests and check Quest completeness. It contains all Quest specific methods which allow for all kinds of Quest interaction.
 * @see QuestPlayer
 */
public class Quest {
	
	/**
	 * Main class of the plugin
	 */
	public QuesterMain plugin;
	
	/**
	 * All variables required by this Quest class
	 */
	private int questID;
	private String questName;
	private QuestType questType;
	
	private long cooldown;
	private int chain;
	
	private Location onAcceptTeleport;
	private Location onDropTeleport;
	private Location onCompleteTeleport;
	
	private List<String> onCompleteMessages;
	/**
	 * Assigned only in the constructors. Entries can be added, set or removed, but the list itself
	 * is never replaced.
	 */
	private final List<String> preOnAcceptMessages;
	private List<String> onAcceptMessages;
	private List<String> onAcceptRewards;
	private List<String> onAcceptPenalties;
	private List<String> onDropPenalties;
	private List<String> onDropMessages;
	
	/**
	 * Initialised here because neither constructor assigns it.
	 */
	private List<QuestObjective> questObjectives = new ArrayList<QuestObjective>();
	
	/**
	 * Constructor for a new Quest
	 * 
	 * @param plugin Instance of main plugin
	 * @param questID ID of quest
	 */
	public Quest(final QuesterMain plugin, int questID) {
		this.plugin = plugin;
		this.setQuestID(questID);
		this.onCompleteMessages = new ArrayList<String>();
		this.onAcceptMessages = new ArrayList<String>();
		this.onDropMessages = new ArrayList<String>();
		this.onDropPenalties = new ArrayList<String>();
		this.onAcceptRewards = new ArrayList<String>();
		this.onAcceptPenalties = new ArrayList<String>();
		this.preOnAcceptMessages = new ArrayList<String>();
	}
	
	/**
	 * Constructor for a Quest, convert file info to Quest object
	 * 
	 * @param rpgNpc Instance of main plugin
	 * @param questname Name of quest
	 * @param id ID of quest
	 */
	public Quest(final QuesterMain rpgNpc, String questname, int id) {
		this.plugin = rpgNpc;
		this.setQuestID(id);
		this.questName = questname;
		// The stored "timed" value is scaled by 20 * 100 * 60, so 5 becomes 600000. save() divides
		// by the same factors, so the value survives a round trip.
		this.cooldown = plugin.quest.getInt("quest." + questname + ".timed") * 20 * 100 * 60L;
		List<String> listedOnAcceptTeleport = plugin.quest.getStringList("quest." + questname + ".onAccept.teleport");
		// The list holds six entries as written by save(). Indices 0 to 2 are the coordinates, 3
		// and 4 are the two angles passed on to Location, and 5 is the world name. It is only
		// indexed when the key exists.
		if(plugin.quest.contains("quest." + questname + ".onAccept.teleport")) {
			this.onAcceptTeleport = new Location(Bukkit.getServer().getWorld(listedOnAcceptTeleport.get(5)), Double.parseDouble(listedOnAcceptTeleport.get(0)), Double.parseDouble(listedOnAcceptTeleport.get(1)), Double.parseDouble(listedOnAcceptTeleport.get(2)), Float.parseFloat(listedOnAcceptTeleport.get(3)), Float.parseFloat(listedOnAcceptTeleport.get(4)));
		}
		List<String> listedOnDropTeleport = plugin.quest.getStringList("quest." + questname + ".onDrop.teleport");
		if(plugin.quest.contains("quest." + questname + ".onDrop.teleport")) {
			this.onDropTeleport = new Location(Bukkit.getServer().getWorld(listedOnDropTeleport.get(5)), Double.parseDouble(listedOnDropTeleport.get(0)), Double.parseDouble(listedOnDropTeleport.get(1)), Double.parseDouble(listedOnDropTeleport.get(2)), Float.parseFloat(listedOnDropTeleport.get(3)), Float.parseFloat(listedOnDropTeleport.get(4)));
		}
		List<String> listedOnCompleteTeleport = plugin.quest.getStringList("quest." + questname + ".onComplete.teleport");
		if(plugin.quest.contains("quest." + questname + ".onComplete.teleport")) {
			this.onCompleteTeleport = new Location(Bukkit.getServer().getWorld(listedOnCompleteTeleport.get(5)), Double.parseDouble(listedOnCompleteTeleport.get(0)), Double.parseDouble(listedOnCompleteTeleport.get(1)), Double.parseDouble(listedOnCompleteTeleport.get(2)), Float.parseFloat(listedOnCompleteTeleport.get(3)), Float.parseFloat(listedOnCompleteTeleport.get(4)));
		}
		this.questType = QuestType.fromString(plugin.quest.getString("quest." + questname + ".type"));
		// getStringList gives an empty list for a missing key, so none of these lists is null
		// after loading.
		this.preOnAcceptMessages = plugin.quest.getStringList("quest." + questname + ".onAccept.premessage");
		this.onAcceptMessages = plugin.quest.getStringList("quest." + questname + ".onAccept.message");
		this.onDropMessages = plugin.quest.getStringList("quest." + questname + ".onDrop.message");
		this.onCompleteMessages = plugin.quest.getStringList("quest." + questname + ".onComplete.message");
		this.onAcceptRewards = plugin.quest.getStringList("quest." + questname + ".onAccept.reward");
		this.onAcceptPenalties = plugin.quest.getStringList("quest." + questname + ".onAccept.penalty");
		this.onDropPenalties = plugin.quest.getStringList("quest." + questname + ".onDrop.penalty");
		int count = 0;
		// Objectives are read from index 0 upward and stop at the first missing index, so a gap
		// hides every objective after it.
		while(plugin.quest.contains("quest." + questname + ".objective." + count)){
			QuestObjective questObjective = new QuestObjective(plugin, this, count);
			// Walk-to objectives are rebuilt as WalkToObjective, so the instanceof checks in
			// addObjectiveHooks and save() treat them apart.
			if(questObjective.getType() == ObjectiveType.WALKTO) 
				questObjective = new WalkToObjective(plugin, this, count);
			this.questObjectives.add(questObjective);
			count++;
		}
	}
	
	/**
	 * Attempt to accept the Quest for the specified Player
	 * 
	 * @param player Player to accept the Quest
	 */
	public void acceptQuest(Player player) {
		// The requirement check runs before anything changes, so a refused player keeps items,
		// money and quest state untouched. Marking the quest active comes before the hooks, and
		// penalties are taken before rewards are given.
		if(checkAcceptPenalty(player)) {
			QuestPlayer questPlayer = plugin.activePlayerManager.getActiveQuestPlayerByName(player.getName());
			if(questPlayer.canAcceptQuest()) {
				questPlayer.addQuestToActive(this.questName);
				addObjectiveHooks(player.getName());
				takeOnAcceptPenalties(player);
				giveOnAcceptRewards(player);
				sendOnAcceptMessages(player);
				if(onAcceptTeleport != null)
					player.teleport(onAcceptTeleport);
				// Accepting clears any completion time stored for this quest by setQuestTimer.
				questPlayer.removeQuestTimer(questName);
				Bukkit.getServer().getPluginManager().callEvent(new QuestAcceptEvent(this, player));
				player.sendMessage(ChatColor.GREEN + "Quest: " + ChatColor.WHITE + questName.replace("_", " ") + ChatColor.GREEN + " Accepted!");
			} else {
				player.sendMessage(ChatColor.DARK_RED + "You cannot accept any more quests!");
			}
		} else {
			player.sendMessage(ChatColor.DARK_RED + "You did not pass the requirements to accept this quest!");
		}
	}
	
	/**
	 * Add a QuestObjective to this Quest
	 * 
	 * @param questObjective QuestObjective to add
	 */
	public void addObjective(QuestObjective questObjective) {
		this.questObjectives.add(questObjective);
	}
	
	/**
	 * Attempts to update the Quest-progress of a player on specified objectives
	 * 
	 * @param playerName Name of the player to update objectives of
	 */
	private void addObjectiveHooks(String playerName) {
		for(int i = 0; i < questObjectives.size(); i++) {
			QuestObjective questObjective = questObjectives.get(i);
			// Collect objectives get no hook; they are checked against the inventory at completion
			// instead.
			if(questObjective.getType() == ObjectiveType.COLLECT) continue;
			QuestPlayer questPlayer = plugin.activePlayerManager.getActiveQuestPlayerByName(playerName);
			String type = questObjective.getType().getName().toLowerCase();
			// Walk-to goals get the quest name and objective index appended, so each keeps its own
			// hook. Other goals are lowercased, so spellings that differ only in case share one
			// key.
			String goal = (!(questObjective instanceof WalkToObjective)) ? questObjective.getGoal().toLowerCase() : questObjective.getGoal() + "-" + questName + "-" + i;
			int amount = questObjective.getAmount();
			// Hooks are keyed "type.goal" and hold "progress/target". When the key already exists,
			// the target grows and the progress is kept, so "3/10" plus an amount of 5 becomes
			// "3/15".
			if(questPlayer.getHooks().containsKey(type + "." + goal)) {
				String[] inside = questPlayer.getHooks().get(type + "." + goal).split("/");
				int newamount = Integer.parseInt(inside[1]) + amount;
				String newinput = inside[0] + "/" + newamount;
				questPlayer.getHooks().put(type + "." + goal, newinput);
			}else {
				String newinput = "0/" + amount;
				questPlayer.getHooks().put(type + "." + goal, newinput);
			}
		}
	}
	
	/**
	 * Add a ON_ACCEPT message to the Quest
	 * 
	 * @param message Message to add
	 */
	public void addOnAcceptMessage(String message) {
		this.onAcceptMessages.add(message);
	}
	
	/**
	 * Add a ON_ACCEPT penalty to the Quest
	 * 
	 * @param penalty Penalty to add
	 */
	public void addOnAcceptPenalty(String penalty) {
		this.onAcceptPenalties.add(penalty);
	}
	
	/**
	 * Add a ON_ACCEPT reward to the Quest
	 * 
	 * @param reward Reward to add
	 */
	public void addOnAcceptReward(String reward) {
		this.onAcceptRewards.add(reward);
	}
	
	/**
	 * Add a ON_COMPLETE message to the Quest
	 * 
	 * @param message Message to add
	 */
	public void addOnCompleteMessage(String message) {
		this.onCompleteMessages.add(message);
	}
	
	/**
	 * Add a ON_DROP message to the Quest
	 * 
	 * @param message Message to add
	 */
	public void addOnDropMessage(String message) {
		this.onDropMessages.add(message);
	}
	
	/**
	 * Add a ON_DROP penalty to the Quest
	 * 
	 * @param penalty Penalty to add
	 */
	public void addOnDropPenalty(String penalty) {
		this.onDropPenalties.add(penalty);
	}
	
	/**
	 * Add a PRE_ACCEPT message to the Quest
	 * 
	 * @param message Message to add
	 */
	public void addPreOnAcceptMessage(String message) {
		this.preOnAcceptMessages.add(message);
	}
	
	/**
	 * Checks whether the player fulfills all the ON_ACCEPT penalties
	 * 
	 * @param player Player to check all penalties for
	 * 
	 * @return If player fulfilled all conditions
	 */
	private boolean checkAcceptPenalty(Player player) {
		// Every entry must pass. An empty list passes, and types with no case here, SERVERCOMMAND
		// among them, never block acceptance.
		for(int i = 0; i < onAcceptPenalties.size(); i++) {
			String[] cPenalty = onAcceptPenalties.get(i).split(":");
			switch(HandoutType.fromString(cPenalty[0])) {
				case BLOCK:
					int amount = 0;
					if(cPenalty.length == 3) {
						amount = Integer.parseInt(cPenalty[2]);
						// removeItem only reports what it could not take, so ownership is tested
						// by really removing the items and then putting back what was taken.
						// Asking for 10 with 3 left over means 7 were removed; those 7 are
						// returned and the check fails. A 3-part entry is block:id:amount, a
						// 4-part one is block:id:data:amount.
						HashMap<Integer, ItemStack> couldnotremove = player.getInventory().removeItem(new ItemStack(Integer.parseInt(cPenalty[1]), amount));
						int leftover = couldnotremove.isEmpty() ? 0 : couldnotremove.get(0).getAmount();
						if(leftover == 0) {
							ItemStack is = new ItemStack(Integer.parseInt(cPenalty[1]), amount);
							player.getInventory().addItem(is);
						} else {
							int cleftover = amount - leftover;
							// Nothing at all was removed, so there is nothing to give back.
							if(cleftover == 0) 
								return false;
							ItemStack is = new ItemStack(Integer.parseInt(cPenalty[1]), cleftover);
							player.getInventory().addItem(is);
							return false;
						}
					}
					if(cPenalty.length == 4) {
						amount = Integer.parseInt(cPenalty[3]);
						// The data value is parsed as a byte, so it must lie between -128 and 127.
						HashMap<Integer, ItemStack> couldnotremove = player.getInventory().removeItem(new ItemStack(Integer.parseInt(cPenalty[1]), amount, (short)Byte.parseByte(cPenalty[2])));
						int leftover = couldnotremove.isEmpty() ? 0 : couldnotremove.get(0).getAmount();
						if(leftover == 0) {
							ItemStack is = new ItemStack(Integer.parseInt(cPenalty[1]), amount, (short)Byte.parseByte(cPenalty[2]));
							player.getInventory().addItem(is);
						} else {
							int cleftover = amount - leftover;
							if(cleftover == 0) 
								return false;
							ItemStack is = new ItemStack(Integer.parseInt(cPenalty[1]), cleftover, (short)Byte.parseByte(cPenalty[2]));
							player.getInventory().addItem(is);
							return false;
						}
					}
					break;
				case ECONOMY:
					double balance = plugin.econ.getBalance(player.getName());
					// The amount must be a whole number here, or parseInt throws.
					int topay = Integer.parseInt(cPenalty[1]);
					if(balance < topay) {
						return false;
					}
					break;
				case EXPERIENCE:
					// Only 3-part entries are checked. "l" compares the level, "a" compares the
					// total experience points, and any other letter passes.
					if(cPenalty.length == 3) { 
						if(cPenalty[1].equalsIgnoreCase("l")) {
							if(player.getLevel() < Integer.parseInt(cPenalty[2]))
							return false;
						} else if(cPenalty[1].equalsIgnoreCase("a")) {
							if(player.getTotalExperience() < Integer.parseInt(cPenalty[2]))
							return false;
						}
					}
					break;
				case PERMISSION:
					String perm = cPenalty[1];
					if(!player.hasPermission(perm)) {
						return false;
					}
					break;
				case POTIONEFFECT:
					if(!player.hasPotionEffect(PotionEffectType.getByName(cPenalty[1]))){
						return false;
					}
					break;
				default:
					break;
			}
		}
		
		return true;
	}
	
	/**
	 * Checks whether the player fulfills the ON_DROP Quest penalties
	 * 
	 * @param player Player to check penalties for
	 * 
	 * @return If player fulfilled all penalties
	 */
	private boolean checkDropPenalty(Player player) {
		// Same rules as checkAcceptPenalty, applied to the ON_DROP list.
		for(int i = 0; i < onDropPenalties.size(); i++) {
			String[] cPenalty = onDropPenalties.get(i).split(":");
			switch(HandoutType.fromString(cPenalty[0])) {
				case BLOCK:
					int amount = 0;
					if(cPenalty.length == 3) {
						amount = Integer.parseInt(cPenalty[2]);
						HashMap<Integer, ItemStack> couldnotremove = player.getInventory().removeItem(new ItemStack(Integer.parseInt(cPenalty[1]), amount));
						int leftover = couldnotremove.isEmpty() ? 0 : couldnotremove.get(0).getAmount();
						if(leftover == 0) {
							ItemStack is = new ItemStack(Integer.parseInt(cPenalty[1]), amount);
							player.getInventory().addItem(is);
						} else {
							int cleftover = amount - leftover;
							if(cleftover == 0) 
								return false;
							ItemStack is = new ItemStack(Integer.parseInt(cPenalty[1]), cleftover);
							player.getInventory().addItem(is);
							return false;
						}
					}
					if(cPenalty.length == 4) {
						amount = Integer.parseInt(cPenalty[3]);
						HashMap<Integer, ItemStack> couldnotremove = player.getInventory().removeItem(new ItemStack(Integer.parseInt(cPenalty[1]), amount, (short)Byte.parseByte(cPenalty[2])));
						int leftover = couldnotremove.isEmpty() ? 0 : couldnotremove.get(0).getAmount();
						if(leftover == 0) {
							ItemStack is = new ItemStack(Integer.parseInt(cPenalty[1]), amount, (short)Byte.parseByte(cPenalty[2]));
							player.getInventory().addItem(is);
						} else {
							int cleftover = amount - leftover;
							if(cleftover == 0) 
								return false;
							ItemStack is = new ItemStack(Integer.parseInt(cPenalty[1]), cleftover, (short)Byte.parseByte(cPenalty[2]));
							player.getInventory().addItem(is);
							return false;
						}
					}
					break;
				case ECONOMY:
					double balance = plugin.econ.getBalance(player.getName());
					int topay = Integer.parseInt(cPenalty[1]);
					if(balance < topay) {
						return false;
					}
					break;
				case EXPERIENCE:
					if(cPenalty.length == 3) { 
						if(cPenalty[1].equalsIgnoreCase("l")) {
							if(player.getLevel() < Integer.parseInt(cPenalty[2]))
							return false;
						} else if(cPenalty[1].equalsIgnoreCase("a")) {
							if(player.getTotalExperience() < Integer.parseInt(cPenalty[2]))
							return false;
						}
					}
					break;
				case PERMISSION:
					String perm = cPenalty[1];
					if(!player.hasPermission(perm)) {
						return false;
					}
					break;
				case POTIONEFFECT:
					if(!player.hasPotionEffect(PotionEffectType.getByName(cPenalty[1]))){
						return false;
					}
					break;
				default:
					break;
			}
		}
		return true;
	}
	
	/**
	 * Checks if Player has completed all Objectives and removes collect items if possible
	 * 
	 * @param player Player that should be checked for completeness
	 * 
	 * @return List of booleans, representing which objectives were completed, or null if a required objective was not met
	 */
	private List<Boolean> checkObjectiveCompletion(Player player) {
		List<Boolean> completionStatus = new ArrayList<Boolean>();
		List<ItemStack> removedItems = new ArrayList<ItemStack>();
		// Required objectives are all-or-nothing. The first unmet one hands back every item
		// removed so far and returns null, so a failed turn-in leaves the inventory as it was. A
		// non-null result has one entry per objective in list order, and giveRewards reads it by
		// that same index.
		for(int i = 0; i < questObjectives.size(); i++) {
			QuestObjective currentObjective = questObjectives.get(i);
			if(currentObjective.isRequired()) {
				if(currentObjective.isObjectiveMet(player)) {
					completionStatus.add(currentObjective.isObjectiveMet(player));
					if(currentObjective.getType() == ObjectiveType.COLLECT) {
						String[] item = currentObjective.getGoal().split(":");
						if(item.length == 2) { 
							// The objective was already met, so the full amount is taken and
							// recorded as removed. Collect goals are written as "id" or "id:data".
							player.getInventory().removeItem(new ItemStack(Integer.parseInt(item[0]), currentObjective.getAmount(), Short.parseShort(item[1])));
							removedItems.add(new ItemStack(Integer.parseInt(item[0]), currentObjective.getAmount(), Short.parseShort(item[1])));
						}else {
							player.getInventory().removeItem(new ItemStack(Integer.parseInt(item[0]), currentObjective.getAmount()));
							removedItems.add(new ItemStack(Integer.parseInt(item[0]), currentObjective.getAmount()));
						}
					}
				} else {
					completionStatus = null;
					for(int a = 0; a < removedItems.size(); a++) {
						player.getInventory().addItem(removedItems.get(a));
					}
					return completionStatus;
				}
			} else {
				completionStatus.add(currentObjective.isObjectiveMet(player));
				if(currentObjective.getType() == ObjectiveType.COLLECT) {
					String[] item = currentObjective.getGoal().split(":");
					if(item.length == 2) { 
						// An optional collect objective takes whatever the player holds. The count
						// actually removed is recorded, not the goal amount, so a later failure
						// returns exactly that. With an amount of 10 and only 6 held, leftover is
						// 4 and 6 is recorded.
						HashMap<Integer, ItemStack> couldnotremove = player.getInventory().removeItem(new ItemStack(Integer.parseInt(item[0]), currentObjective.getAmount(), Short.parseShort(item[1])));
						int leftover = couldnotremove.isEmpty() ? 0 : couldnotremove.get(0).getAmount();
						removedItems.add(new ItemStack(Integer.parseInt(item[0]), currentObjective.getAmount() - leftover, Short.parseShort(item[1])));
					}else {
						HashMap<Integer, ItemStack> couldnotremove = player.getInventory().removeItem(new ItemStack(Integer.parseInt(item[0]), currentObjective.getAmount()));
						int leftover = couldnotremove.isEmpty() ? 0 : couldnotremove.get(0).getAmount();
						removedItems.add(new ItemStack(Integer.parseInt(item[0]), currentObjective.getAmount() - leftover));
					}
				}
			}
		}
		return completionStatus;
	}
	
	/**
	 * Sends a summary of the ON_ACCEPT penalties and rewards of the Quest to Player
	 * 
	 * @param player Player to gain quest summary
	 * 
	 * @return Whether any penalties or rewards were shown
	 */
	public boolean checkOnAcceptPrerequisites(Player player) {
		boolean pass = false;
		// A first entry of "no" hides the whole list; otherwise every entry is described. Block
		// entries take the amount from index 3 when they have four parts, else from index 2.
		if(!onAcceptPenalties.isEmpty() && !(onAcceptPenalties.get(0).equalsIgnoreCase("no"))) {
			int plength = onAcceptPenalties.size();
			player.sendMessage(ChatColor.GOLD + "On accept:");
			for(int i = 0; i < plength; i++) {
				String[] cPenalty = onAcceptPenalties.get(i).split(":");
				switch(HandoutType.fromString(cPenalty[0])) {
					case BLOCK:
						String item = cPenalty[1];
						if(cPenalty.length == 4) { 
							String amount = cPenalty[3];
							player.sendMessage(ChatColor.RED +  "You will give: " + ChatColor.GREEN + amount + " " + ChatColor.YELLOW + Material.getMaterial(Integer.parseInt(item)));
						} else {
							String amount = cPenalty[2];
							player.sendMessage(ChatColor.RED +  "You will give: " + ChatColor.GREEN + amount + " " + ChatColor.YELLOW + Material.getMaterial(Integer.parseInt(item)));
						}
						break;
					case ECONOMY:
						String amount = cPenalty[1];
						player.sendMessage(ChatColor.RED + "You will give: " + ChatColor.GREEN + amount + " " + ChatColor.YELLOW + plugin.econ.currencyNamePlural() );
						break;
					case EXPERIENCE:
						player.sendMessage(ChatColor.RED + "You will lose: " + ChatColor.GREEN + cPenalty[2] + " experience");
						break;
					case PERMISSION:
						String permission = cPenalty[1];
						player.sendMessage(ChatColor.RED +  "You need the permission: " + ChatColor.GREEN + permission);
						break;
					case POTIONEFFECT:
						player.sendMessage(ChatColor.RED +  "You need the: " + ChatColor.GREEN + cPenalty[1].replaceAll("_", " ") + " potion effect");
						break;
					case SERVERCOMMAND:
						player.sendMessage(ChatColor.RED +  "Command: " + ChatColor.GREEN + cPenalty[1].replaceAll("_", " ") + " will be executed");
						break;
					default:
						break;
				}
			}
			pass = true;
		}if(!onAcceptRewards.isEmpty() && !(onAcceptRewards.get(0).equalsIgnoreCase("no"))) {
			int rlength = onAcceptRewards.size();
			for(int i = 0; i < rlength; i++) {
				String[] cReward = onAcceptRewards.get(i).split(":");
				switch(HandoutType.fromString(cReward[0])) {
					case BLOCK:
						String item = cReward[1];
						if(cReward.length == 4) { 
							String amount = cReward[3];
							player.sendMessage(ChatColor.DARK_GREEN + "You will receive: " + ChatColor.GREEN + amount + " " + ChatColor.YELLOW + new ItemStack(Integer.parseInt(item)).getType().toString().toLowerCase());
						} else {
							String amount = cReward[2];
							player.sendMessage(ChatColor.DARK_GREEN + "You will receive: " + ChatColor.GREEN + amount + " " + ChatColor.YELLOW + new ItemStack(Integer.parseInt(item)).getType().toString().toLowerCase());
						}
						break;
					case ECONOMY:
						String amount = cReward[1];
						player.sendMessage(ChatColor.DARK_GREEN + "You will receive: " + ChatColor.GREEN + amount + " " + ChatColor.YELLOW + plugin.econ.currencyNamePlural() );
						break;
					case EXPERIENCE:
						player.sendMessage(ChatColor.DARK_GREEN + "You will receive: " + ChatColor.GREEN + cReward[2] + " experience");
						break;
					case PERMISSION:
						String permission = cReward[1];
						player.sendMessage(ChatColor.DARK_GREEN +  "You will receive the permission: " + ChatColor.GREEN + permission);
						break;
					case POTIONEFFECT:
						// Index 2 holds a zero-based amplifier, so the level shown is one higher:
						// 0 is shown as "level 1".
						player.sendMessage(ChatColor.DARK_GREEN +  "You will receive: " + ChatColor.GREEN + "level " + (Integer.parseInt(cReward[2])+ 1) + " " + cReward[1].replaceAll("_", " ") + " potion effect");
						break;
					case SERVERCOMMAND:
						player.sendMessage(ChatColor.DARK_GREEN +  "The command: " + ChatColor.GREEN + cReward[1].replaceAll("_", " ") + " will be executed");
						break;
					default:
						break;
				}
				pass = true;
			}
		} 
		// True only if at least one penalty or reward line was sent.
		return pass;
	}
	
	/**
	 * Add Quest to completedQuests and removes ObjectiveHooks
	 * 
	 * @param player Player to complete Quest
	 */
	public void completeQuest(Player player) {
		// Collect items have already been removed by checkObjectiveCompletion at this point; on
		// null they were all returned. The timer is stored before rewards, and the event carries
		// the same completionStatus list used for rewards.
		List<Boolean> completionStatus = checkObjectiveCompletion(player);
		if(completionStatus != null) {
			QuestPlayer questPlayer = plugin.activePlayerManager.getActiveQuestPlayerByName(player.getName());
			questPlayer.addQuestToComplete(this.questName);
			setQuestTimer(player.getName());
			sendOnCompleteMessages(player);
			giveRewards(player, completionStatus);
			removeObjectiveHooks(player);
			if(onCompleteTeleport != null)
				player.teleport(onCompleteTeleport);
			new Effects(plugin, player,  1392405, 180).playPotionEffect();
			Bukkit.getServer().getPluginManager().callEvent(new QuestCompleteEvent(this, player, completionStatus));
			player.sendMessage(ChatColor.GREEN + "Quest: " + ChatColor.WHITE + questName.replace("_", " ") + ChatColor.GREEN + " Completed!");
		}else {
			player.sendMessage(ChatColor.DARK_RED + "You did not pass the requirements to complete this quest!");
		}
	}
	
	/**
	 * Attempts to drop Quest for Player
	 * 
	 * @param player Player to drop Quest
	 */
	public void dropQuest(Player player) {
		// Drop requirements are checked before the quest leaves the active list, so a refusal
		// keeps the quest active.
		if(checkDropPenalty(player)) {
			QuestPlayer questPlayer = plugin.activePlayerManager.getActiveQuestPlayerByName(player.getName());
			questPlayer.removeQuestFromActive(this.questName);
			takeOnDropPenalties(player);
			removeObjectiveHooks(player);
			sendOnDropMessages(player);
			if(onDropTeleport != null)
				player.teleport(onDropTeleport);
			player.sendMessage(ChatColor.GREEN + "Quest: " + ChatColor.WHITE + questName.replace("_", " ") + ChatColor.GREEN +" Dropped!");
		} else {
			player.sendMessage(ChatColor.DARK_RED + "You did not pass the requirements to drop this quest!");
		}
		 
	}
	
	/**
	 * Gets cooldown of Quest 
	 */
	public long getCooldown() {
		return this.cooldown;
	}
	
	/**
	 * Gets name of Quest
	 * 
	 * @return String name of Quest
	 */
	public String getName() {
		return this.questName;
	}
	
	/**
	 * Gets next chain quest for known Quest
	 * 
	 * @return The next chain Quest for the Player
	 */
	public String getNextChainQuest(Player player) {
		// Chains are read as chain.0, chain.1 and so on, up to the first missing index. In the
		// first chain that holds this quest, the first quest the player has not completed is
		// returned, in list order. Once all are done, the last quest is returned, and null when
		// the quest is in no chain.
		int count = 0;
		while(plugin.quest.contains("chain." + count)) {
			List<String> chainlist = plugin.quest.getStringList("chain." + count);
			if(!chainlist.contains(questName)) {
				count++;
			} else  {
				for(int i = 0; i < chainlist.size(); i++) {
					Quest quest = plugin.questManager.getQuestByName(chainlist.get(i));
					if(!quest.isComplete(player.getName())) return chainlist.get(i);
					if((i + 1) == chainlist.size()) 
						return chainlist.get(chainlist.size() - 1);
				}
				break;
			}
		}
		return null;
	}

	/**
	 * Gets List of QuestObjectives from Quest
	 * 
	 * @return List of QuestObjectives
	 */
	public List<QuestObjective> getObjectives() {
		// The live list is returned, so changes made through it change this quest.
		return this.questObjectives;
	}
	
	/**
	 * Gets List of messages that are shown on Quest acceptance
	 * 
	 * @return List of messages that are shown on Quest acceptance
	 */
	public List<String> getOnAcceptMessages() {
		return this.onAcceptMessages;
	}	
	
	/**
	 * Gets List of penalties that are taken on Quest acceptance
	 * 
	 * @return List of penalties that are taken on Quest acceptance
	 */
	public List<String> getOnAcceptPenalties() {
		return this.onAcceptPenalties;
	}
	
	/**
	 * Gets List of rewards that are given on Quest acceptance
	 * 
	 * @return List of rewards that are given on Quest acceptance
	 */
	public List<String> getOnAcceptRewards() {
		return this.onAcceptRewards;
	}
	
	/**
	 * Gets the location the player is teleported to on Quest acceptance
	 * 
	 * @return Location the player is teleported to on Quest acceptance
	 */
	public Location getOnAcceptTeleport() {
		return onAcceptTeleport;
	}
	
	/**
	 * Gets List of messages that are shown on Quest completion
	 * 
	 * @return List of messages that are shown on Quest completion
	 */
	public List<String> getOnCompleteMessages() {
		return this.onCompleteMessages;
	}

	public Location getOnCompleteTeleport() {
		return this.onCompleteTeleport;
	}
	
	/**
	 * Gets List of messages that are shown on Quest drop
	 * 
	 * @return List of messages that are shown on Quest drop
	 */
	public List<String> getOnDropMessages() {
		return this.onDropMessages;
	}	
	
	/**
	 * Gets List of penalties that are taken on Quest drop
	 * 
	 * @return List of penalties that are taken on dropping the Quest
	 */
	public List<String> getOnDropPenalties() {
		return this.onDropPenalties;
	}
	
	/**
	 * Gets the location the player is teleported to on Quest drop
	 * 
	 * @return Location the player is teleported to on dropping the Quest
	 */
	public Location getOnDropTeleport() {
		return this.onDropTeleport;
	}
	
	/**
	 * Gets List of messages that are shown before accepting of Quest
	 * 
	 * @return List of messages that are shown before accepting of Quest
	 */
	public List<String> getPreOnAcceptMessages() {
		return this.preOnAcceptMessages;
	}
	
	public int getQuestID() {
		return questID;
	}
	
	/**
	 * Gets QuestType of Quest
	 * 
	 * @return Type of Quest
	 */
	public QuestType getType(){
		return questType;	
	}
	
	/**
	 * Give ON_ACCEPT rewards to player
	 * 
	 * @param player Player to receive rewards
	 */
	public void giveOnAcceptRewards(Player player) {
		// Unlike the check methods, this does not test anything first; every entry is handed out.
		// Experience entries read their amount from index 2, potion entries their duration from
		// index 3.
		for(int i = 0; i < onAcceptRewards.size(); i++) {
			String[] cReward = onAcceptRewards.get(i).split(":");
			switch(HandoutType.fromString(cReward[0])) {
				case BLOCK:
					if(cReward.length == 3) {
						ItemStack is = new ItemStack(Integer.parseInt(cReward[1]), Integer.parseInt(cReward[2]));
						player.getInventory().addItem(is);
					}
					if(cReward.length == 4) {
						int amount = Integer.parseInt(cReward[3]);
						ItemStack is = new ItemStack(Integer.parseInt(cReward[1]), amount, (short)Byte.parseByte(cReward[2]));
						player.getInventory().addItem(is);
					}
					break;
				case ECONOMY:
					plugin.econ.depositPlayer(player.getName(), Double.parseDouble(cReward[1]));
					break;
				case EXPERIENCE:
					if(cReward[1].equalsIgnoreCase("l")) {
						player.giveExpLevels(Integer.parseInt(cReward[2]));
					} else if(cReward[1].equalsIgnoreCase("a")) {
						player.giveExp(Integer.parseInt(cReward[2]));
					}
					break;
				case PERMISSION:
					plugin.perms.playerAdd(player, cReward[1]);
					break;
				case POTIONEFFECT:
					player.addPotionEffect(new  PotionEffect(PotionEffectType.getByName(cReward[1]), Integer.parseInt(cReward[3]) * 20, Integer.parseInt(cReward[2])));
					break;
				case SERVERCOMMAND:
					// "$player" is replaced with the player's name and the command runs as the
					// console.
					plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), cReward[1].replace("$player", player.getName()));
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Gives rewards of Objectives completed during completion of Quest to Player
	 * 
	 * @param player Player to gain rewards
	 * @param completionStatus A list of booleans, representing which objectives were completed
	 */
	public void giveRewards(Player player, List<Boolean> completionStatus) {
		// Each line ends by switching to white, breaking, and switching back to black for the next
		// line.
		final String newLine = ChatColor.WHITE + System.getProperty("line.separator") + ChatColor.BLACK;
		
		double totalEconomy = 0.0;
		float totalExp = 0;
		HashMap<String, Integer> totalItems = new HashMap<String, Integer>();
		List<String> totalPermissions = new ArrayList<String>();
		
		String rewardLog = "Rewards for: " + newLine;
		rewardLog += ChatColor.GOLD + questName.replaceAll("_", " ") + newLine;
		rewardLog += ChatColor.BLUE + "--------------------" + ChatColor.WHITE + newLine + ChatColor.BLACK;
		
		for(int i = 0; i < questObjectives.size(); i++) {
			QuestObjective currentObjective = questObjectives.get(i);
			List<String> objectiveRewards = currentObjective.getRewards();
			// An objective's rewards are handed out only when its entry in completionStatus is
			// true, so that list must have one entry per objective.
			if(completionStatus.get(i)) {
				for(int a = 0; a < objectiveRewards.size(); a++) {
					String[] reward = objectiveRewards.get(a).split(":");
					rewardLog += "`Objective " + i + ChatColor.BLUE + "   ------" + newLine;
					switch(HandoutType.fromString(reward[0])) {
						case BLOCK:
							// Reward formats are block:id:amount or block:id:data:amount. Item
							// totals are keyed by "id" or "id:data", so different data values are
							// summed apart.
							if(reward.length == 3) {
								ItemStack is = new ItemStack(Integer.parseInt(reward[1]), Integer.parseInt(reward[2]));
								player.getInventory().addItem(is);
								rewardLog += reward[2] + " " + plugin.tool.getItemName(reward[1]) + newLine;
								if(totalItems.containsKey(reward[1])) {
									int amount = totalItems.get(reward[1]);
									amount += Integer.parseInt(reward[2]);
									totalItems.put(reward[1], amount);
								}else {
									totalItems.put(reward[1], Integer.parseInt(reward[2]));
								}
							}
							if(reward.length == 4) {
								ItemStack is = new ItemStack(Integer.parseInt(reward[1]), Integer.parseInt(reward[3]), Short.parseShort(reward[2]));
								String item = reward[1] + ":" +reward[2];
								if(totalItems.containsKey(item)) {
									int amount = totalItems.get(item);
									amount += Integer.parseInt(reward[3]);
									totalItems.put(item, amount);
								}else {
									totalItems.put(item, Integer.parseInt(reward[3]));
								}
								player.getInventory().addItem(is);
								rewardLog += reward[3] + " " + plugin.tool.getItemName(reward[1]) + ":" + reward[2] + newLine;
							}
							break;
						case ECONOMY:
							plugin.econ.depositPlayer(player.getName(), Double.parseDouble(reward[1]));
							totalEconomy += Double.parseDouble(reward[1]);
							rewardLog += reward[1] + " " + plugin.econ.currencyNamePlural() + newLine;
							break;
						case EXPERIENCE:
							// The amount is read from index 2. Levels are given but only "a"
							// entries add to totalExp.
							if(reward[1].equalsIgnoreCase("l")) {
								player.giveExpLevels(Integer.parseInt(reward[2]));
							} else if(reward[1].equalsIgnoreCase("a")) {
								player.giveExp(Integer.parseInt(reward[2]));
								totalExp += Double.parseDouble(reward[2]);
							}
							rewardLog += reward[2] + (reward[1].equalsIgnoreCase("l") ? " Experience levels" : " Experience") + newLine;
							break;
						case PERMISSION:
							plugin.perms.playerAdd( player.getWorld(), player.getName(), reward[1]);
							totalPermissions.add(reward[1]);
							rewardLog += reward[1] + newLine;
							break;
						case POTIONEFFECT:
							// Index 3 is a duration in seconds and is multiplied by 20 ticks per
							// second, so 30 gives 600 ticks. Index 2 is the amplifier.
							player.addPotionEffect(new  PotionEffect(PotionEffectType.getByName(reward[1]), Integer.parseInt(reward[3]) * 20, Integer.parseInt(reward[2])));
							rewardLog += "Level " + (Integer.parseInt(reward[2]) + 1) + " " + reward[1] + " effect" + newLine;
							break;
						case SERVERCOMMAND:
							// "$player" is replaced with the player's name and the command runs as
							// the console.
							plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), reward[1].replace("$player", player.getName()));
							rewardLog += "Command: " + reward[1] + newLine;
							break;
						default:
							break;
					}
				}
			}
		}
		rewardLog += "`" + ChatColor.BLUE + "--------------------" + ChatColor.WHITE + newLine + ChatColor.BLACK;
		rewardLog += ChatColor.BLACK + "Total rewards:" + ChatColor.WHITE + newLine + ChatColor.BLACK;
		rewardLog += ChatColor.BLACK + String.valueOf(totalEconomy) + " " + plugin.econ.currencyNamePlural() + ChatColor.WHITE + newLine + ChatColor.BLACK;
		rewardLog += ChatColor.BLACK + "              " + ChatColor.WHITE + newLine + ChatColor.BLACK;
		rewardLog += ChatColor.BLACK + String.valueOf(totalExp) + " " + " experience" + ChatColor.WHITE + newLine + ChatColor.BLACK;
		if(totalItems.size() > 0) {
			for(int i = 0; i < totalItems.keySet().size(); i++) {
				Object[] itemList = totalItems.keySet().toArray();
				rewardLog += ChatColor.BLACK + String.valueOf(totalItems.get(itemList[i])) + " " + plugin.tool.getItemName(String.valueOf(itemList[i])) + ChatColor.WHITE + newLine + ChatColor.BLACK;
			}
		}
		rewardLog += ChatColor.BLACK + "              " + ChatColor.WHITE + newLine + ChatColor.BLACK;
		rewardLog += ChatColor.BLACK + "-Permissions:" + ChatColor.WHITE + newLine + ChatColor.BLACK;
		if(totalPermissions.size() > 0) {
			for(int i = 0; i < totalPermissions.size(); i++) {
				rewardLog += ChatColor.BLACK + totalPermissions.get(i) + ChatColor.WHITE + newLine + ChatColor.BLACK;
			}
		}
		// The new summary becomes the first page of the player's log book, with the earlier pages
		// appended after it. If no book is present, the log is built but not stored anywhere.
		for(ItemStack is : player.getInventory().getContents()) {
			if(is != null && is.getType() == Material.WRITTEN_BOOK && player.getName().equalsIgnoreCase(((BookMeta) is.getItemMeta()).getAuthor())
					&& "Quest logbook".equalsIgnoreCase(((BookMeta) is.getItemMeta()).getTitle())) {
				QuestLogBook book = new QuestLogBook(plugin, is);
				List<String> oldpages = book.getPages();
				book.setPages(rewardLog);
				book.addPages(oldpages);
				break;
			}
		}
	}
	
	/**
	 * Checks if this Quest has any kind of ON_ACCEPT triggers
	 * 
	 * @return Checks if this Quest has any kind of ON_ACCEPT triggers
	 */
	public boolean hasAcceptTriggers() {
		// True when any accept penalty, accept reward or accept teleport is set; accept messages
		// alone do not count.
		return onAcceptPenalties.size() != 0 || onAcceptRewards.size() != 0 || onAcceptTeleport != null;
	}
	
	/**
	 * Gets boolean state of whether this Quest is active for Player
	 * 
	 * @return Gets boolean state of whether this Quest is active for Player
	 */
	public boolean isActive(String playerName) {
		return plugin.activePlayerManager.getActiveQuestPlayerByName(playerName).getActiveQuests().contains(this.questName);
	}
	
	/**
	 * Gets boolean state of whether this Quest has been completed by Player
	 * 
	 * @return Gets boolean state of whether this Quest has been completed by Player
	 */
	public boolean isComplete(String playerName) {
		return plugin.activePlayerManager.getActiveQuestPlayerByName(playerName).hasCompleteQuest(this.questName);
	}
	
	/**
	 * Checks if this Quest is part of a chain
	 * 
	 * @return Checks if this Quest is part of a chain
	 */
	public boolean isPartOfChain() {
		// Same scan as getNextChainQuest, stopping at the first chain that lists this quest.
		int count = 0;
		while(plugin.quest.contains("chain." + count)) {
			List<String> chainlist = plugin.quest.getStringList("chain." + count);
			if(!chainlist.contains(questName)) {
				count++;
			} else  {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes Quest from the quest file
	 */
	public void remove() {
		// Clears the whole quest section and writes the file at once. Chain lists are left as they
		// are.
		plugin.quest.set("quest." + questName, null);
		try {
			plugin.quest.save(plugin.questFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Remove all PlayerDataFile objective hooks for Player on this specific Quest
	 * 
	 * @param player Player to remove ObjectiveHooks from
	 */
	public void removeObjectiveHooks(Player player) {
		String playerName = player.getName();
		for(int i = 0; i < this.questObjectives.size(); i++) {
			QuestObjective questObjective = this.questObjectives.get(i);
			questObjective.removeHooks(playerName);
		}
	}
	
	/**
	 * Removes a message that shows on quest acceptance
	 * 
	 * @param index Index of message to be removed
	 */
	public void removeOnAcceptMessage(int index) {
		this.onAcceptMessages.remove(index);
	}
	
	/**
	 * Removes a penalty that is taken on quest acceptance
	 * 
	 * @param index Index of penalty to be removed
	 */
	public void removeOnAcceptPenalty(int index) {
		this.onAcceptPenalties.remove(index);
	}
	
	/**
	 * Removes a reward that is given on quest acceptance
	 * 
	 * @param index Index of reward to be removed
	 */
	public void removeOnAcceptReward(int index) {
		this.onAcceptRewards.remove(index);
	}
	
	/**
	 * Removes a message that shows on quest completion
	 * 
	 * @param index Index of message to be removed
	 */
	public void removeOnCompleteMessage(int index) {
		this.onCompleteMessages.remove(index);
	}
	
	/**
	 * Removes a message that shows on quest drop
	 * 
	 * @param index Index of message to be removed
	 */
	public void removeOnDropMessage(int index) {
		this.onDropMessages.remove(index);
	}
	
	/**
	 * Removes a penalty that is taken on quest drop
	 * 
	 * @param index Index of penalty to be removed
	 */
	public void removeOnDropPenalty(int index) {
		this.onDropPenalties.remove(index);
	}
	
	/**
	 * Removes a specified PRE_ACCEPT message
	 * 
	 * @param i Index of message to remove
	 */
	public void removePreOnAcceptMessage(int i) {
		this.preOnAcceptMessages.remove(i);
	}
	
	/**
	 * Saves all variables to their respective List or File
	 * 
	 * @param rewrite Whether the existing entry of this Quest is cleared first
	 */
	public void save(Boolean rewrite) {
		// The quest ID is replaced by whatever questManager.addQuest returns.
		this.questID = plugin.questManager.addQuest(this);
		// Without rewrite, empty lists and null teleports are skipped, so any values already
		// stored for them stay in the file.
		if(rewrite) plugin.quest.set("quest." + this.questName, null); 
		plugin.quest.set("quest." + this.questName + ".type", questType.getName());
		switch(questType) {
			case CHAIN:
				// A quest that already stands in a chain list stays where it is.
				if(isPartOfChain()) break;
				if(plugin.quest.contains("chain." + this.chain)) {
					List<String> chainlist = plugin.quest.getStringList("chain." + this.chain);
					chainlist.add(questName);
					plugin.quest.set("chain." + this.chain, chainlist);
				}else {
					// A new chain starts as a list built by splitting the name on commas, so a
					// name without commas gives a one-entry chain.
					plugin.quest.set("chain." + this.chain, Arrays.asList(questName.split(",")));
				}
				break;
			case TIMED:
				// Reverses the constructor's scaling: 600000 becomes 5. Integer division drops the
				// remainder, so a cooldown that is not a multiple of 120000 is rounded down.
				plugin.quest.set("quest."+questName+".timed", (this.cooldown / 20 / 100/ 60));
				break;
			default:
				break;
		}
		
		for(int i = 0; i < questObjectives.size(); i++) {
			QuestObjective questObjective = questObjectives.get(i);
			plugin.quest.set("quest." + questName + ".objective." + i + ".type", questObjective.getType().getName());
			// A walk-to goal is a comma-separated string and is stored as a list of its parts.
			plugin.quest.set("quest." + questName + ".objective." + i + ".goal", !(questObjective instanceof WalkToObjective) ? questObjective.getGoal() : Arrays.asList(questObjective.getGoal().split(",")));
			plugin.quest.set("quest." + questName + ".objective." + i + ".amount", questObjective.getAmount());
			plugin.quest.set("quest." + questName + ".objective." + i + ".reward", questObjective.getRewards());
			plugin.quest.set("quest." + questName + ".objective." + i + ".required", questObjective.isRequired());
			if(questObjective instanceof WalkToObjective) {
				WalkToObjective walkToObjective = (WalkToObjective) questObjective;
				plugin.quest.set("quest." + questName + ".objective." + i + ".locationname", walkToObjective.getLocationName());
				plugin.quest.set("quest." + questName + ".objective." + i + ".arrivalmessages", walkToObjective.getArrivalMessage());
				plugin.quest.set("quest." + questName + ".objective." + i + ".showco-ordinates", walkToObjective.getShowCoordinates());
			}
		}
		if(!onAcceptMessages.isEmpty()) {
			plugin.quest.set("quest." + questName + ".onAccept.message", onAcceptMessages);
		}
		if(!preOnAcceptMessages.isEmpty()) {
			plugin.quest.set("quest." + questName + ".onAccept.premessage", preOnAcceptMessages);
		}
		if(!onAcceptRewards.isEmpty()) {
			plugin.quest.set("quest." + questName + ".onAccept.reward", onAcceptRewards);
		}
		if(!onAcceptPenalties.isEmpty()) {
			plugin.quest.set("quest." + questName + ".onAccept.penalty", onAcceptPenalties);
		}
		if(this.onAcceptTeleport != null) {
			// Written as six strings in the order x, y, z, yaw, pitch, world name, which is the
			// layout the constructor indexes.
			String onacceptteleport = onAcceptTeleport.getX() + "," + onAcceptTeleport.getY() + "," + onAcceptTeleport.getZ() + "," + onAcceptTeleport.getYaw() + "," + onAcceptTeleport.getPitch() + "," + onAcceptTeleport.getWorld().getName();
			plugin.quest.set("quest." + questName + ".onAccept.teleport", Arrays.asList(onacceptteleport.split(",")));
		}
		if(!onDropMessages.isEmpty()) {
			plugin.quest.set("quest." + questName + ".onDrop.message", onDropMessages);
		}
		if(!onDropPenalties.isEmpty()) {
			plugin.quest.set("quest." + questName + ".onDrop.penalty", onDropPenalties);
		}
		if(this.onDropTeleport != null) {
			String ondropteleport = onDropTeleport.getX() + "," + onDropTeleport.getY() + "," + onDropTeleport.getZ() + "," + onDropTeleport.getYaw() + "," + onDropTeleport.getPitch() + "," + onDropTeleport.getWorld().getName();
			plugin.quest.set("quest." + questName + ".onDrop.teleport", Arrays.asList(ondropteleport.split(",")));
		}
		if(!onCompleteMessages.isEmpty()) {
			plugin.quest.set("quest." + questName + ".onComplete.message", onCompleteMessages);
		}
		if(this.onCompleteTeleport != null) {
			String oncompleteteleport = onCompleteTeleport.getX() + "," + onCompleteTeleport.getY() + "," + onCompleteTeleport.getZ() + "," + onCompleteTeleport.getYaw() + "," + onCompleteTeleport.getPitch() + "," + onCompleteTeleport.getWorld().getName();
			plugin.quest.set("quest." + questName + ".onComplete.teleport", Arrays.asList(oncompleteteleport.split(",")));
		}
		// A failed write is only printed; the in-memory configuration still holds the changes.
		try {
			plugin.quest.save(plugin.questFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Send all ON_ACCEPT messages in questFile to player
	 * 
	 * @param player Player to send messages to
	 */
	public void sendOnAcceptMessages(Player player) {
		for(int i = 0; i < onAcceptMessages.size(); i++) {
			// Only lowercase &0 to &9 and &a to &f become § colour codes, so "&aHi" becomes
			// "§aHi". Uppercase letters and other codes are left as typed.
			player.sendMessage(onAcceptMessages.get(i).replaceAll("(&([a-f0-9]))", "§$2"));
		}
	}

	/**
	 * Send all ON_COMPLETE messages in questFile to player
	 * 
	 * @param player Player to send messages to
	 */
	public void sendOnCompleteMessages(Player player) {
		for(int i = 0; i < onCompleteMessages.size(); i++) {
			player.sendMessage(onCompleteMessages.get(i).replaceAll("(&([a-f0-9]))", "§$2"));
		}
	}
	
	/**
	 * Send all ON_DROP messages in questFile to player
	 * 
	 * @param player Player to send messages to
	 */
	public void sendOnDropMessages(Player player) {
		for(int i = 0; i < onDropMessages.size(); i++) {
			player.sendMessage(onDropMessages.get(i).replaceAll("(&([a-f0-9]))", "§$2"));
		}
	}
	
	/**
	 * Send all PRE_ACCEPT summary messages to specified player
	 * 
	 * @param player Player to send PRE_ACCEPT QuestMessages to
	 */
	public void sendPreOnAcceptMessages(Player player) {
		for(int i = 0; i < this.preOnAcceptMessages.size(); i++) {
			player.sendMessage(preOnAcceptMessages.get(i).replaceAll("(&([a-f0-9]))", "§$2"));
		}
	}
	
	/**
	 * Sets Quest chain identifying number
	 * 
	 * @param chain Chain identifying number
	 */
	public void setChain(int chain) {
		this.chain = chain;
	}
	
	/**
	 * Sets Quest cooldown
	 *  
	 * @param cooldown The new cooldown
	 */
	public void setCooldown(long cooldown) {
		this.cooldown = cooldown;
	}
	
	/**
	 * Set ON-ACCEPT message at specified index
	 * 
	 * @param index Index of message that should be changed
	 * @param message The new message
	 */
	public void setOnAcceptMessage(int index, String message) {
		this.onAcceptMessages.set(index, message);
	}
	
	/**
	 * Set ON-ACCEPT message list
	 * 
	 * @param onAcceptMessages The new messages
	 */
	public void setOnAcceptMessages(List<String> onAcceptMessages) {
		this.onAcceptMessages = onAcceptMessages;
	}
	
	/**
	 * Set ON-ACCEPT penalty list
	 * 
	 * @param onAcceptPenalties The new penalties
	 */
	public void setOnAcceptPenalties(List<String> onAcceptPenalties) {
		this.onAcceptPenalties = onAcceptPenalties;
	}
	
	/**
	 * Set ON-ACCEPT penalty at specified index
	 * 
	 * @param index Index of penalty that should be changed
	 * @param penalty The new penalty
	 */
	public void setOnAcceptPenalty(int index, String penalty) {
		this.onAcceptPenalties.set(index, penalty);
	}
	
	/**
	 * Set ON-ACCEPT reward at specified index
	 * 
	 * @param index Index of reward that should be changed
	 * @param reward The new reward
	 */
	public void setOnAcceptReward(int index, String reward) {
		this.onAcceptRewards.set(index, reward);
	}
	
	/**
	 * Set ON-ACCEPT reward list
	 * 
	 * @param onAcceptRewards The new rewards
	 */
	public void setOnAcceptRewards(List<String> onAcceptRewards) {
		this.onAcceptRewards = onAcceptRewards;
	}
	
	/**
	 * Set ON-ACCEPT teleport-to location
	 * 
	 * @param onAcceptTeleport The new location
	 */
	public void setOnAcceptTeleport(Location onAcceptTeleport) {
		this.onAcceptTeleport = onAcceptTeleport;
	}
	
	/**
	 * Set ON-COMPLETION message at specified index
	 * 
	 * @param index Index of message that should be changed
	 * @param message The new message
	 */
	public void setOnCompleteMessage(int index, String message) {
		this.onCompleteMessages.set(index, message);
	}
	
	/**
	 * Set ON-COMPLETION message list
	 * 
	 * @param onCompleteMessages The new messages
	 */
	public void setOnCompleteMessages(List<String> onCompleteMessages) {
		this.onCompleteMessages = onCompleteMessages;
	}
	
	/**
	 * Set ON-COMPLETION teleport-to location
	 * 
	 * @param onCompleteTeleport The new location
	 */
	public void setOnCompleteTeleport(Location onCompleteTeleport) {
		this.onCompleteTeleport = onCompleteTeleport;
	}
	
	/**
	 * Set ON-DROP message at specified index
	 * 
	 * @param index Index of message that should be changed
	 * @param message The new message
	 */
	public void setOnDropMessage(int index, String message) {
		this.onDropMessages.set(index, message);
	}
	
	/**
	 * Set ON-DROP message list
	 * 
	 * @param onDropMessages The new message
	 */
	public void setOnDropMessages(List<String> onDropMessages) {
		this.onDropMessages = onDropMessages;
	}
	
	/**
	 * Set ON-DROP penalties list
	 * 
	 * @param onDropPenalties The new penalties
	 */
	public void setOnDropPenalties(List<String> onDropPenalties) {
		this.onDropPenalties = onDropPenalties;
	}
	
	/**
	 * Set ON-DROP penalty at specified index
	 * 
	 * @param index Index of penalty that should be changed
	 * @param penalty The new penalty
	 */
	public void setOnDropPenalty(int index, String penalty) {
		this.onDropPenalties.set(index, penalty);
	}
	
	/**
	 * Set ON-DROP teleport-to location
	 * 
	 * @param onDropTeleport The new location
	 */
	public void setOnDropTeleport(Location onDropTeleport) {
		this.onDropTeleport = onDropTeleport;
	}
	
	/**
	 * Set PRE-ACCEPT message at specified index
	 * 
	 * @param index Index of message that should be changed
	 * @param message The new message
	 */
	public void setPreOnAcceptMessage(int index, String message) {
		this.preOnAcceptMessages.set(index, message);
	}
	
	/**
	 * Sets Quest ID
	 * 
	 * @param questID ID of Quest
	 */
	public void setQuestID(int questID) {
		this.questID = questID;
	}
	
	/**
	 * Sets Quest name
	 * 
	 * @param questName Name of Quest
	 */
	public void setQuestName(String questName){
		this.questName = questName;
	}
	
	/**
	 * Sets List of QuestObjectives to questObjectives
	 * 
	 * @param questObjectives the new List of questObjectives to set to
	 */
	public void setQuestObjectives(List<QuestObjective> questObjectives) {
		this.questObjectives = questObjectives;
	}
	
	/**
	 * Stores the completion time for the player if this Quest is timed
	 * 
	 * @param playerName Name of player
	 */
	public void setQuestTimer(String playerName) {
		// Only timed quests record a completion time, in milliseconds since the epoch.
		if(questType == QuestType.TIMED) {
			long completeTime = System.currentTimeMillis();
			QuestPlayer qp = plugin.activePlayerManager.getActiveQuestPlayerByName(playerName);
			qp.setQuestTimer(questName, completeTime);
		}
	}
	
	/**
	 * Sets type data to specified QuestType
	 * 
	 * @param questType Type that should be set to Quest
	 */
	public void setQuestType(QuestType questType){
		this.questType = questType;
	}

	/**
	 * Takes the ON_ACCEPT penalties from the player in relation to the previous successful condition check
	 * 
	 * @param player Player to take penalties from
	 */
	private void takeOnAcceptPenalties(Player player) {
		// This relies on checkAcceptPenalty having passed; removals and withdrawals here are not
		// checked again. Permission entries are only a requirement and take nothing.
		for(int i = 0; i < onAcceptPenalties.size(); i++) {
			String[] cPenalty = onAcceptPenalties.get(i).split(":");
			switch(HandoutType.fromString(cPenalty[0])) {
				case BLOCK:
					if(cPenalty.length == 3) {
						int amount = Integer.parseInt(cPenalty[2]);
						player.getInventory().removeItem(new ItemStack(Integer.parseInt(cPenalty[1]), amount));
					}
					if(cPenalty.length == 4) {
						int amount = Integer.parseInt(cPenalty[3]);
						player.getInventory().removeItem(new ItemStack(Integer.parseInt(cPenalty[1]), amount, (short)Byte.parseByte(cPenalty[2])));
					}
					break;
				case ECONOMY:
					plugin.econ.withdrawPlayer(player.getName(), Double.parseDouble(cPenalty[1]));
					break;
				case EXPERIENCE:
					// Experience is subtracted only for 3-part entries, using the same "l" and "a"
					// letters as the check.
					if(cPenalty.length == 3) { 
						if(cPenalty[1].equalsIgnoreCase("l")) {
							player.setLevel(player.getLevel() - Integer.parseInt(cPenalty[2]));
						} else if (cPenalty[1].equalsIgnoreCase("a")) {
							player.giveExp(-Integer.parseInt(cPenalty[2]));
						}
					}
					break;
				case PERMISSION:
					break;
				case POTIONEFFECT:
					// A potion effect is removed only when the third field is "r"; otherwise it is
					// only a requirement.
					if(cPenalty.length == 3)
						if(cPenalty[2].equalsIgnoreCase("r"))
							player.removePotionEffect( PotionEffectType.getByName(cPenalty[1]));
					break;
				case SERVERCOMMAND:
					plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), cPenalty[1].replace("$player", player.getName()));
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Takes the ON_DROP penalties from the player in relation to the previous successful condition check
	 * 
	 * @param player Player to take penalties from
	 */
	private void takeOnDropPenalties(Player player) {
		// Same handling as takeOnAcceptPenalties, applied to the ON_DROP list after
		// checkDropPenalty passed.
		for(int i = 0; i < onDropPenalties.size(); i++) {
			String[] cPenalty = onDropPenalties.get(i).split(":");
			switch(HandoutType.fromString(cPenalty[0])) {
				case BLOCK:
					if(cPenalty.length == 3) {
						int amount = Integer.parseInt(cPenalty[2]);
						player.getInventory().removeItem(new ItemStack(Integer.parseInt(cPenalty[1]), amount));
					}
					if(cPenalty.length == 4) {
						int amount = Integer.parseInt(cPenalty[3]);
						player.getInventory().removeItem(new ItemStack(Integer.parseInt(cPenalty[1]), amount, (short)Byte.parseByte(cPenalty[2])));
					}
					break;
				case ECONOMY:
					plugin.econ.withdrawPlayer(player.getName(), Double.parseDouble(cPenalty[1]));
					break;
				case EXPERIENCE:
					if(cPenalty.length == 3) { 
						if(cPenalty[1].equalsIgnoreCase("l")) {
							player.setLevel(player.getLevel() - Integer.parseInt(cPenalty[2]));
						} else if (cPenalty[1].equalsIgnoreCase("a")) {
							player.giveExp(-Integer.parseInt(cPenalty[2]));
						}
					}
					break;
				case PERMISSION:
					break;
				case POTIONEFFECT:
					if(cPenalty.length == 3)
						if(cPenalty[2].equalsIgnoreCase("r"))
							player.removePotionEffect( PotionEffectType.getByName(cPenalty[1]));
					break;
				case SERVERCOMMAND:
					plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), cPenalty[1].replace("$player", player.getName()));
					break;
				default:
					break;
			}
		}
	}
}
