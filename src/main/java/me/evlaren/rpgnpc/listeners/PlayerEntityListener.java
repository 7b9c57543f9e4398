/*
 * Routes Bukkit block clicks, entity clicks, taming and fishing into the quest plugin's shared
 * state, which is reached through the static plugin reference. Block clicks refresh quest books in
 * hand and feed editor steps: the NPC look point and the two corners of a walk-to objective. Each
 * editor step is gated by per-player step numbers kept in maps on plugin.pclistener. Entity clicks
 * either list an NPC's quests to the player or select the NPC for editing. Tame and fish events
 * advance "done/total" counters in the active quest player's hook map.
 */
package me.evlaren.rpgnpc.listeners;

import java.util.List;

import me.evlaren.npclib.entity.HumanNPC;
import me.evlaren.rpgnpc.QuesterMain;
import me.evlaren.rpgnpc.api.Quest;
import me.evlaren.rpgnpc.api.QuestInfoBook;
import me.evlaren.rpgnpc.api.QuestListBook;
import me.evlaren.rpgnpc.api.QuestNPC;
import me.evlaren.rpgnpc.api.QuestPlayer;
import me.evlaren.rpgnpc.api.QuestType;
import me.evlaren.rpgnpc.api.objectives.WalkToObjective;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class PlayerEntityListener implements Listener {

	/**
	 * Static and shared by every instance; each construction overwrites it, and every handler
	 * reads it.
	 */
	public static QuesterMain plugin;
	
	public PlayerEntityListener(QuesterMain instance) {
		plugin = instance; 
	}
	
	//=====================\\ 
	//       Location      \\
	//=====================\\
	@EventHandler(priority=EventPriority.NORMAL)
	public void locationRightclicked(PlayerInteractEvent event) {
		Player p = event.getPlayer();
		// All helpers run in turn for every interact event, whatever the action; each checks its
		// own conditions, so one click can trigger more than one of them.
		rightclickLookPoint(event, p);
		questListBookEditor(event,p);
		selectClickLocation(event, p);
		// The quest info book is rewritten on click only when this setting is on.
		if (plugin.settings.hasQuestinfobookRefreshOnOpen()) {
			questInfoBookEditor(event, p);
		}
	}
		
	@EventHandler(priority=EventPriority.NORMAL)
	public void onPlayerInteractEntityEvent(PlayerInteractEntityEvent event) {
		Player p = event.getPlayer();
		// rightclickNPC ignores players in npcEdit and rightclickNPCEditor acts only for them, so
		// at most one of the two acts on a click.
		rightclickNPC(event, p);
		rightclickNPCEditor(event, p);
	}
	
	private void questInfoBookEditor(PlayerInteractEvent event, Player p) {	
		if (p.getItemInHand().getType() == Material.WRITTEN_BOOK) {
			ItemStack is = p.getItemInHand();
			BookMeta bm = (BookMeta) is.getItemMeta();
			// Books titled "No information" or "Quest list" are skipped; any other title is read
			// as a quest name with spaces turned into underscores, e.g. "Find the Ring" becomes
			// "Find_the_Ring".
			if (!bm.getTitle().equalsIgnoreCase("No information") && !bm.getTitle().equalsIgnoreCase("Quest list")) {
				Quest quest = plugin.questManager.getQuestByName(bm.getTitle().replace(" ", "_"));
				// The book is rewritten only if a quest of that name exists and has a type.
				if (quest != null && quest.getType() != null) {
					QuestInfoBook questInfoBook = new QuestInfoBook(plugin, is);
					questInfoBook.writeInformation(quest, p);
				}
			}
		}
	}
	
	private void questListBookEditor(PlayerInteractEvent event, Player p) {
		if (p.getItemInHand().getType() == Material.WRITTEN_BOOK) {
			ItemStack is = p.getItemInHand();
			BookMeta bm = (BookMeta) is.getItemMeta();
			if (bm.getAuthor() != null) {
				if (bm.getTitle().equalsIgnoreCase("Quest list")) {
					// Only a "Quest list" book whose author matches the holder's name, ignoring
					// case, is rewritten.
					if (bm.getAuthor().equalsIgnoreCase(p.getName())) { // Is written by the Questbook, no other book.
						QuestListBook questListBook = new QuestListBook(plugin, is);
						questListBook.writeInformation(p);
					}
				}
			}
		}
	}
	
	private void rightclickLookPoint(PlayerInteractEvent event, Player p) {
		// Acts only at creator step 5 with the configured tool in hand and a block clicked; the
		// block location is saved as the NPC's look location and the NPC turns to it at once.
		if (plugin.pclistener.npccreators.containsKey(p.getName()) && plugin.pclistener.npccreators.get(p.getName()) == 5) {
			if (p.getItemInHand().getTypeId() == plugin.settings.getToolID() && event.getClickedBlock() != null) {
				Location rcl = event.getClickedBlock().getLocation();
				if (rcl != null) {
					p.sendMessage(ChatColor.RED + "Location selected insert" + ChatColor.GREEN + " -next " + ChatColor.RED + "to go to the next step or" + ChatColor.GREEN + " -stop " + ChatColor.RED + "to stop");
					QuestNPC questNPC = plugin.var.creatorsNPC.get(p.getName());
					HumanNPC npc = (HumanNPC) plugin.npcManager.getNPC(questNPC.getId());
					questNPC.setLookLocation(rcl);
					npc.lookAtPoint(rcl);
				}
			}
		}
	}
	
	//=====================\\
	//        NPC          \\
	//=====================\\
	private void rightclickNPC(PlayerInteractEntityEvent event, Player p) {
		Entity rightclicked = event.getRightClicked();
		if (!plugin.pclistener.npcEdit.containsKey(p.getName())) {
			if (plugin.npcManager.isNPC(rightclicked)) {
				if (plugin.questNPCManager.getNpcs().containsKey(plugin.npcManager.getNPCIdFromEntity(event.getRightClicked()))) {
					// An NPC with an enemy set answers with a "fighting" line instead of its quest
					// list.
					if (plugin.questNPCManager.getNPCFromID(plugin.npcManager.getNPCIdFromEntity(event.getRightClicked())).getEnemy() == null) {
						if (p.hasPermission("rpg.quest")) {
							String npcId = plugin.npcManager.getNPCIdFromEntity(rightclicked);
							// A new QuestNPC is built from the id on every click.
							QuestNPC questNpc = new QuestNPC(plugin, npcId);
							
							List<String> questList = questNpc.getQuests();
							QuestPlayer questPlayer = plugin.activePlayerManager.getActiveQuestPlayerByName(p.getName());
							p.sendMessage(questNpc.getNpcBar(p));
							questNpc.sendIntroductionMessages(p);
							p.sendMessage(ChatColor.AQUA + "---------------------------------------------------");
							// Entries are numbered from 1: green for an active quest, gray for a
							// completed one, and no colour for one still open.
							for (int i = 0; i < questList.size(); i++) {
								Quest quest = plugin.questManager.getQuestByName(questList.get(i));
								if (quest.isActive(p.getName())) {
									p.sendMessage((i+1) + ". " + ChatColor.GREEN + questList.get(i).replaceAll("_", " "));
								} else if (quest.isComplete(p.getName())) {
									if (quest.isPartOfChain()) {
										// A completed chain quest is replaced in the list by the
										// player's next chain quest, and that quest's state picks
										// the colour; the list stored below keeps the replacement.
										questList.set(i, quest.getNextChainQuest(p));
										quest = plugin.questManager.getQuestByName(quest.getNextChainQuest(p));
										if (quest.isActive(p.getName())) {
											p.sendMessage((i+1) + ". " + ChatColor.GREEN + questList.get(i).replaceAll("_", " "));
										} else if (quest.isComplete(p.getName())) {
											p.sendMessage((i+1) + ". " + ChatColor.GRAY + questList.get(i).replaceAll("_", " "));
										} else {
											p.sendMessage((i+1) + ". " + questList.get(i).replaceAll("_", " "));
										}
									} else {
										if (quest.getType() == QuestType.TIMED) {
											// A timer of 0 counts as no recorded start, so the
											// quest stays gray.
											if (questPlayer.getQuestTimer(quest.getName()) != 0) {
												// Elapsed time and the cooldown are both compared in
												// milliseconds.
												long spendtime = (System.currentTimeMillis() - questPlayer.getQuestTimer(quest.getName()));
												long cooldown = quest.getCooldown();
												// Shown as open again once the cooldown has run out;
												// e.g. cooldown 600000 and spendtime 601000 gives
												// -1000, so no colour, while spendtime 1000 leaves
												// it gray.
												if (cooldown - spendtime <= 0) {
													p.sendMessage((i+1) + ". " + questList.get(i).replaceAll("_", " "));
												} else {
													p.sendMessage((i+1) + ". " + ChatColor.GRAY + questList.get(i).replaceAll("_", " "));
												}
											} else {
												p.sendMessage((i+1) + ". " + ChatColor.GRAY + questList.get(i).replaceAll("_", " "));
											}
										} else {
											p.sendMessage((i+1) + ". " + ChatColor.GRAY + questList.get(i).replaceAll("_", " "));
										}
									}
								} else {
									p.sendMessage((i+1) + ". " + questList.get(i).replaceAll("_", " "));
								}
							}
							// The list as shown, with any chain replacements, is stored under the
							// player's name, and npctalker is set to 0 for that player.
							plugin.var.npcquestlist.put(p.getName(), questList);
							plugin.var.npctalker.put(p.getName(), 0);
							p.sendMessage(ChatColor.AQUA + "---------------------------------------------------");
							p.sendMessage(ChatColor.YELLOW + "|| Type the quest" + ChatColor.GREEN + " number " + ChatColor.YELLOW + "to accept/complete, or use" + ChatColor.GREEN + " -info.");
							p.sendMessage(ChatColor.AQUA + "---------------------------------------------------");
						}
					} else {
						p.sendMessage(ChatColor.AQUA + "<" + ChatColor.WHITE + plugin.questNPCManager.getNPCFromID(plugin.npcManager.getNPCIdFromEntity(event.getRightClicked())).getName() + ChatColor.AQUA + ">" + ChatColor.WHITE + " I'm fighting! Hold on a second!");
					}
				}
			}
		}
	}
	
	private void rightclickNPCEditor(PlayerInteractEntityEvent event, Player p) {
		if (plugin.pclistener.npcEdit.containsKey(p.getName())) {
			Entity rightclicked = event.getRightClicked();
			if (plugin.npcManager.isNPC(rightclicked)) {
				// Right-clicking an NPC with the configured tool replaces the player's entry in
				// selectedNPC.
				if (p.getItemInHand().getTypeId() == plugin.settings.getToolID()) {
					HumanNPC humanNPC = (HumanNPC) plugin.npcManager.getNPC(plugin.npcManager.getNPCIdFromEntity(rightclicked));
					plugin.pclistener.selectedNPC.put(p.getName(), new QuestNPC(plugin, plugin.npcManager.getNPCIdFromEntity(rightclicked)));
					p.sendMessage(ChatColor.RED + "Selected: " + ChatColor.WHITE + humanNPC.getName());
				}
			}
		}
	}
	
	private void selectClickLocation(PlayerInteractEvent event, Player p) {
		if (plugin.pclistener.objectiveSubChain.containsKey(p.getName())) {
			// Acts only at objective sub-step 7, where the objective being built is cast to
			// WalkToObjective.
			if (plugin.pclistener.objectiveSubChain.get(p.getName()) == 7) {
				if (p.getItemInHand().getTypeId() == plugin.settings.getToolID()) {
					
					Location location = null;	
					// Clicks on air leave location null, so nothing is set.
					if (event.hasBlock()) {
						location = event.getClickedBlock().getLocation();
					}
					
					WalkToObjective questObjective = (WalkToObjective) plugin.var.creatorsObjective.get(p.getName());		

					if (location != null) {
						// A left click sets corner 1 and a right click sets corner 2; the "-next"
						// prompt shows only once both are set.
						switch (event.getAction()) {
							case LEFT_CLICK_BLOCK:
								questObjective.setLeftLocation(location);
								p.sendMessage(ChatColor.RED + "Location" + ChatColor.WHITE + " 1" + ChatColor.RED + " set");
								if (questObjective.getRightLocation() != null) {
									p.sendMessage(ChatColor.RED + "Insert " + ChatColor.GREEN + "-next" + ChatColor.RED + " to proceed.");
								}
								break;
							case RIGHT_CLICK_BLOCK:
								questObjective.setRightLocation(location);
								p.sendMessage(ChatColor.RED + "Location" + ChatColor.WHITE + " 2" + ChatColor.RED + " set");
								if (questObjective.getLeftLocation() != null) {
									p.sendMessage(ChatColor.RED + "Insert " + ChatColor.GREEN + "-next" + ChatColor.RED + " to proceed.");
								}
								break;
							default:
								break;
						}
					}
				}
			}
		}
	}
	
	@EventHandler(priority=EventPriority.NORMAL)
	public void tameEntity(EntityTameEvent event){
		// The owner is cast to Player.
		Player p = (Player) event.getOwner();
		QuestPlayer questPlayer = plugin.activePlayerManager.getActiveQuestPlayerByName(p.getName());
		// The hook key uses the lowercased entity type, e.g. "tame.wolf".
		String mob = event.getEntity().getType().toString().toLowerCase();
		if (questPlayer.getHooks().containsKey("tame." + mob)) {
			String[] amount = (questPlayer.getHooks().get("tame." + mob)).split("/");
			// Hook values are "done/total"; "2/5" becomes "3/5", and the count stops rising at the
			// total.
			if (Integer.parseInt(amount[0]) < Integer.parseInt(amount[1])){
				int newamount = Integer.parseInt(amount[0]) + 1;
				String newinput = newamount + "/" + amount[1];
				questPlayer.getHooks().put("tame." + mob, newinput);
			}
		}
		// The wildcard counter is checked as well, so one tame can advance both a specific counter
		// and "tame.*".
		if (questPlayer.getHooks().containsKey("tame.*")) {
			String[] amount = (questPlayer.getHooks().get("tame.*")).split("/");
			if (Integer.parseInt(amount[0]) < Integer.parseInt(amount[1])){
				int newamount = Integer.parseInt(amount[0]) + 1;
				String newinput = newamount + "/" + amount[1];
				questPlayer.getHooks().put("tame.*", newinput);
			}
		}
	}
	
	@EventHandler(priority=EventPriority.NORMAL)
	public void throwbobber(PlayerFishEvent event){
		Player p = event.getPlayer();
		QuestPlayer questPlayer = plugin.activePlayerManager.getActiveQuestPlayerByName(p.getName());
		// Only the CAUGHT_ENTITY and CAUGHT_FISH states change counters; every other state does
		// nothing.
		switch (event.getState()) {
			case CAUGHT_ENTITY:
				Entity entity;
				if (event.getCaught() instanceof LivingEntity) {
					entity = event.getCaught();
					// A caught living entity advances its type's counter, e.g. "castbobber.pig",
					// by the same "done/total" rule.
					if (entity != null && questPlayer.getHooks().containsKey("castbobber." + entity.getType().toString().toLowerCase())) {
						String[] amount = questPlayer.getHooks().get("castbobber." + entity.getType().toString().toLowerCase()).split("/");
						if (Integer.parseInt(amount[0]) < Integer.parseInt(amount[1])){
							int newamount = Integer.parseInt(amount[0]) + 1;
							String newinput = newamount + "/" + amount[1];
							questPlayer.getHooks().put("castbobber." + entity.getType().toString().toLowerCase(), newinput);
						}
					}
				}
				break;
			case CAUGHT_FISH:
				// A caught fish advances "castbobber.fish".
				if (plugin.activePlayerManager.getActiveQuestPlayerByName(p.getName()).getHooks().containsKey("castbobber.fish")) {
					String[] amount = questPlayer.getHooks().get("castbobber.fish").split("/");
					if (Integer.parseInt(amount[0]) < Integer.parseInt(amount[1])){
						int newamount = Integer.parseInt(amount[0]) + 1;
						String newinput = newamount + "/" + amount[1];
						questPlayer.getHooks().put("castbobber.fish", newinput);
					}
				}
				break;
			case FISHING:
				break;
			case IN_GROUND:
				break;
			case FAILED_ATTEMPT:
				break;
			default:
				break;
		}
	}
	
}
