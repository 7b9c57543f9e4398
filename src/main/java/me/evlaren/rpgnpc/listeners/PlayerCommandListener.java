/*
 * Turns chat lines into answers for step-by-step dialogs, keeping each player's mode and step in
 * maps keyed by player name, some here and some in plugin.var. onPlayerChat picks one handler per
 * line, and that handler acts on the current step. A step method such as questStep, objectiveStep
 * or npcCreatorStep then stores the next step and prints its prompt, so the following line lands
 * in the right branch. Quest creation runs a nested objective dialog, tracked in
 * objectiveSubChain, inside its step 3. Each stop method clears its dialog's maps for the player,
 * and every dialog that ends in a save calls its stop method last.
 */
package me.evlaren.rpgnpc.listeners;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.evlaren.rpgnpc.QuesterMain;
import me.evlaren.rpgnpc.api.HandoutType;
import me.evlaren.rpgnpc.api.Quest;
import me.evlaren.rpgnpc.api.QuestInfoBook;
import me.evlaren.rpgnpc.api.QuestListBook;
import me.evlaren.rpgnpc.api.QuestLogBook;
import me.evlaren.rpgnpc.api.QuestNPC;
import me.evlaren.rpgnpc.api.QuestPlayer;
import me.evlaren.rpgnpc.api.QuestType;
import me.evlaren.rpgnpc.api.objectives.ObjectiveType;
import me.evlaren.rpgnpc.api.objectives.QuestObjective;
import me.evlaren.rpgnpc.api.objectives.WalkToObjective;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Reads the chat of players who are in one of the plugin's chat modes: talking to an NPC, a Yes/No
 * question, or creating and editing quests and NPCs. Chat that answers a step is cancelled.
 */
public class PlayerCommandListener implements Listener {

	/**
	 * Static, so each new listener overwrites the one instance that every listener reads.
	 */
	public static QuesterMain plugin;

	/** Creation and edit steps, by player name. */
	public final HashMap<String, Integer> npccreators = new HashMap<String, Integer>();
	/**
	 * Presence alone marks NPC edit mode; only the keys are read here.
	 */
	public final HashMap<String, Integer> npcEdit = new HashMap<String, Integer>();
	/**
	 * The objective sub-step within quest creation step 3; set by objectiveStep, removed when the
	 * objectives end or creation stops.
	 */
	public final HashMap<String, Integer> objectiveSubChain = new HashMap<String, Integer>();
	/**
	 * The NPC being edited; npcEditor takes no changes until an entry exists.
	 */
	public final HashMap<String, QuestNPC> selectedNPC = new HashMap<String, QuestNPC>();

	public PlayerCommandListener(QuesterMain instance) {
		plugin = instance;
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerChat(PlayerChatEvent event) {
		Player p = event.getPlayer();
		String name = p.getName();
		String msg = event.getMessage().trim();
		// Chat that answers a step is not broadcast. Only the NPC talk may give a line back to the chat.
		event.setCancelled(true);
		// The modes are tried in this order, so a player in two modes is served by the first:
		// creation before editing, and the Yes/No steps before NPC talk.
		if (plugin.var.questcreators.containsKey(name)) {
			questCreator(p, msg);
		} else if (npccreators.containsKey(name)) {
			npcCreator(p, msg);
		} else if (plugin.var.questedit.containsKey(name)) {
			questEditor(p, msg);
		} else if (npcEdit.containsKey(name)) {
			npcEditor(p, msg);
		} else if (plugin.var.liststep.containsKey(name) || plugin.var.infostep.containsKey(name)
				|| plugin.var.logstep.containsKey(name) || plugin.var.deletionstep.containsKey(name)) {
			yesNoStep(p, msg);
		} else if (plugin.var.npctalker.containsKey(name)) {
			// The talk handler decides: a line that is no menu answer goes through to the chat.
			event.setCancelled(npcTalker(p, msg));
		} else {
			// Players in no mode chat normally.
			event.setCancelled(false);
		}
	}

	//=====================\\
	//     NPC talking     \\
	//=====================\\

	/**
	 * Returns false when the line was no answer and goes to the chat.
	 */
	private boolean npcTalker(Player p, String msg) {
		String name = p.getName();
		List<String> questList = plugin.var.npcquestlist.get(name);
		// State 1 means a quest was offered and this line is the Yes/No answer; any reply other
		// than yes, in any case, declines, and both end the talk.
		if (plugin.var.npctalker.get(name) == 1) {
			Quest quest = plugin.var.offeredQuest.remove(name);
			stopNPCTalker(name);
			if (msg.equalsIgnoreCase("yes")) {
				quest.acceptQuest(p);
			} else {
				p.sendMessage(ChatColor.RED + "Quest not accepted!");
			}
			return true;
		}
		// Accepts a bare number or "-info <number>"; splitting on runs of spaces lets "-info   2"
		// work too.
		String[] words = msg.split(" +");
		boolean info = words.length == 2 && words[0].equalsIgnoreCase("-info");
		String number = info ? words[1] : msg;
		// A non-number ends the talk, and the false return lets the line reach the chat.
		if (!plugin.tool.isInteger(number, null)) {
			stopNPCTalker(name);
			return false;
		}
		int n = Integer.parseInt(number);
		// Menu numbers start at 1: with the quests [A, B], 2 picks B, while 3 is refused and the
		// talk stays open.
		if (n < 1 || n > questList.size()) {
			p.sendMessage(ChatColor.DARK_RED + "There is no quest with such a number!");
			return true;
		}
		Quest quest = plugin.questManager.getQuestByName(questList.get(n - 1));
		QuestPlayer questPlayer = plugin.activePlayerManager.getActiveQuestPlayerByName(name);
		// -info only writes the quest into the player's info book; the talk stays open for another
		// choice.
		if (info) {
			QuestInfoBook questInfoBook = questPlayer.getQuestInfoBook();
			if (questInfoBook != null) {
				questInfoBook.writeInformation(quest, p);
				p.sendMessage(ChatColor.YELLOW + "Quest information was succesfully written");
			} else {
				p.sendMessage(ChatColor.DARK_RED + "You don't have an Quest information book!");
			}
		} else if (quest.isActive(name)) {
			// An active quest is handed in, and the talk ends before completeQuest runs.
			stopNPCTalker(name);
			quest.completeQuest(p);
		} else if (isDone(quest, questPlayer)) {
			// A quest isDone still counts as done is refused; a finished timed quest whose
			// cooldown has run out is offered again.
			p.sendMessage(ChatColor.DARK_RED + "You have already completed this quest!");
		} else {
			// Offering runs the pre-accept messages and the prerequisite check, stores the offer
			// and sets state 1, so the next line is read as the answer.
			quest.sendPreOnAcceptMessages(p);
			quest.checkOnAcceptPrerequisites(p);
			plugin.var.offeredQuest.put(name, quest);
			plugin.var.npctalker.put(name, 1);
			p.sendMessage(ChatColor.YELLOW + "|| Do you want to accept this quest? " + ChatColor.GREEN + "Yes" + ChatColor.WHITE + "/" + ChatColor.RED + "No");
		}
		return true;
	}

	/**
	 * offeredQuest is not touched here; the state-1 branch removes it itself.
	 */
	private void stopNPCTalker(String name) {
		plugin.var.npctalker.remove(name);
		plugin.var.npcquestlist.remove(name);
	}

	/**
	 * A completed quest the NPC menu shows gray: the last of its chain, not timed, or timed and
	 * still cooling down.
	 */
	private boolean isDone(Quest quest, QuestPlayer questPlayer) {
		if (!quest.isComplete(questPlayer.getName())) {
			return false;
		}
		// A timer of 0 counts as done for good, like chain quests and non-timed ones.
		long completed = questPlayer.getQuestTimer(quest.getName());
		if (quest.isPartOfChain() || quest.getType() != QuestType.TIMED || completed == 0) {
			return true;
		}
		// Done while the cooldown exceeds the time since completion: with a cooldown of 60000 and
		// completion 45000 ms ago, 15000 remain and it is done; from 60000 ms on it can be taken
		// again.
		return quest.getCooldown() - (System.currentTimeMillis() - completed) > 0;
	}

	private void yesNoStep(Player p, String msg) {
		String name = p.getName();
		boolean yes = msg.equalsIgnoreCase("yes");
		// Each test removes its pending step before looking at the answer, so a no runs every
		// branch, clearing all four step maps and deletioninput; a yes is served by the first map
		// that held the player.
		if (plugin.var.liststep.remove(name) != null && yes) {
			new QuestListBook(plugin, new ItemStack(Material.WRITTEN_BOOK, 1)).giveBookWithPay(p);
		} else if (plugin.var.infostep.remove(name) != null && yes) {
			new QuestInfoBook(plugin, new ItemStack(Material.WRITTEN_BOOK, 1)).giveBookWithPay(p);
		} else if (plugin.var.logstep.remove(name) != null && yes) {
			new QuestLogBook(plugin, new ItemStack(Material.WRITTEN_BOOK, 1)).giveBookWithPay(p);
		} else if (plugin.var.deletionstep.remove(name) != null && yes) {
			// The quest to drop was stored in deletioninput alongside the deletion step.
			Quest quest = plugin.var.deletioninput.remove(name);
			quest.dropQuest(p);
		} else {
			// Reached on any answer that is not yes.
			plugin.var.deletioninput.remove(name);
			p.sendMessage(ChatColor.RED + "Canceled!");
		}
	}

	//=====================\\
	//   Quest creation    \\
	//=====================\\
	private void questCreator(Player p, String msg) {
		String name = p.getName();
		// Steps: 0 name, 1 type, 2 cooldown or chain, 3 objectives, 4 pre-accept messages, 5
		// accept messages, 6 rewards, 7 penalties, 8 accept teleport, 9 drop messages, 10 drop
		// penalties, 11 drop teleport, 12 complete messages, 13 complete teleport and save.
		int step = plugin.var.questcreators.get(name);
		Quest quest = plugin.var.creatorsQuest.get(name);
		// Tested first, so -stop works at every step and no quest can be named -stop.
		if (msg.equalsIgnoreCase("-stop")) {
			stopQuestCreator(p);
		} else if (step == 0) {
			// Names are stored with underscores for spaces, and the duplicate check uses that
			// form, so "My Quest" clashes with "My_Quest".
			if (plugin.questManager.getQuestByName(msg.replace(" ", "_")) != null) {
				p.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + msg + ChatColor.DARK_RED + " is already a quest!");
				questStep(p, 0);
				return;
			}
			quest = new Quest(plugin, 0);
			quest.setQuestName(msg.replace(" ", "_"));
			plugin.var.creatorsQuest.put(name, quest);
			questStep(p, 1);
		} else if (step == 1) {
			quest.setQuestType(QuestType.fromString(msg));
			// UNKNOWN asks again, SINGLE skips step 2, and every other type goes to step 2.
			questStep(p, quest.getType() == QuestType.UNKNOWN ? 1 : quest.getType() == QuestType.SINGLE ? 3 : 2);
		} else if (step == 2) {
			if (!plugin.tool.isInteger(msg, p)) {
				questStep(p, 2);
			} else if (quest.getType() == QuestType.TIMED) {
				// The minutes are multiplied by 120000, so 5 is stored as 600000; the editor's
				// cooldown command uses the same factor.
				quest.setCooldown(Integer.parseInt(msg) * 20 * 100 * 60L);
				questStep(p, 3);
			} else if (Integer.parseInt(msg) < 0 || Integer.parseInt(msg) > plugin.ybridge.getTotalChains()) {
				p.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + msg + ChatColor.DARK_RED + " is not a chain!");
				questStep(p, 2);
			} else {
				quest.setChain(Integer.parseInt(msg));
				questStep(p, 3);
			}
		} else if (step == 3) {
			objectiveCreator(p, msg, quest);
		} else if (step == 8 || step == 11 || step == 13) {
			// The three teleport steps: here stores the player's place, -next leaves it unset, and
			// anything else asks again.
			if (msg.equalsIgnoreCase("here")) {
				if (step == 8) quest.setOnAcceptTeleport(p.getLocation());
				if (step == 11) quest.setOnDropTeleport(p.getLocation());
				if (step == 13) quest.setOnCompleteTeleport(p.getLocation());
			} else if (!msg.equalsIgnoreCase("-next")) {
				questStep(p, step);
				return;
			}
			// Steps 8 and 11 move on; only 13 finishes, saving the quest, reloading the quests and
			// leaving the mode.
			if (step < 13) {
				questStep(p, step + 1);
				return;
			}
			quest.save(true);
			plugin.questManager.reloadQuests();
			p.sendMessage(ChatColor.GREEN + "Quest: " + ChatColor.WHITE + quest.getName().replace("_", " ") + ChatColor.GREEN + " Created!");
			stopQuestCreator(p);
		} else if (msg.equalsIgnoreCase("-next")) {
			// Tested before the handout check below, so -next always advances a list step, even
			// one that takes rewards.
			questStep(p, step + 1);
		} else if ((step == 6 || step == 7 || step == 10) && !isHandout(p, msg)) {
			questStep(p, step);
		} else {
			// Any other line is appended to the current step's list, and the step stays until
			// -next.
			if (step == 4) quest.addPreOnAcceptMessage(msg);
			if (step == 5) quest.addOnAcceptMessage(msg);
			if (step == 6) quest.addOnAcceptReward(msg);
			if (step == 7) quest.addOnAcceptPenalty(msg);
			if (step == 9) quest.addOnDropMessage(msg);
			if (step == 10) quest.addOnDropPenalty(msg);
			if (step == 12) quest.addOnCompleteMessage(msg);
			p.sendMessage(ChatColor.GREEN + "Added: " + ChatColor.WHITE + msg);
		}
	}

	/** Quest step 3: the objectives, one sub-step in objectiveSubChain. */
	private void objectiveCreator(Player p, String msg, Quest quest) {
		String name = p.getName();
		// Sub-steps: 0 type, 1 goal, 2 amount, 3 required, 4 rewards, 5 another; walk-to goes 7
		// corners, 8 location name, 9 arrival messages, 10 show co-ordinates, then rejoins at 3.
		int step = objectiveSubChain.get(name);
		QuestObjective objective = plugin.var.creatorsObjective.get(name);
		if (step == 0) {
			ObjectiveType type = ObjectiveType.fromString(msg);
			if (type == ObjectiveType.UNKNOWN) {
				objectiveStep(p, 0);
				return;
			}
			// The amount starts at 1, which walk-to objectives keep because they skip sub-step 2.
			objective = type == ObjectiveType.WALKTO ? new WalkToObjective(plugin) : new QuestObjective(plugin);
			objective.setType(type);
			objective.setAmount(1);
			plugin.var.creatorsObjective.put(name, objective);
			objectiveStep(p, type == ObjectiveType.WALKTO ? 7 : 1);
		} else if (step == 1) {
			if (!isGoal(p, objective.getType(), msg)) {
				objectiveStep(p, 1);
				return;
			}
			// The kill and fish listeners read the mob's type name, e.g. "pig_zombie" for "PigZombie".
			EntityType mob = EntityType.fromName(msg);
			boolean byType = objective.getType() == ObjectiveType.KILLMOB || objective.getType() == ObjectiveType.CASTBOBBER;
			// When fromName finds no type, as for *, the raw text is kept.
			objective.setGoal(byType && mob != null ? mob.toString().toLowerCase() : msg);
			objectiveStep(p, 2);
		} else if (step == 2) {
			if (!plugin.tool.isInteger(msg, p)) {
				objectiveStep(p, 2);
				return;
			}
			objective.setAmount(Integer.parseInt(msg));
			objectiveStep(p, 3);
		} else if (step == 3 || step == 5 || step == 10) {
			// Sub-steps 3, 5 and 10 share the Yes/No check; any other answer repeats the question.
			if (!msg.equalsIgnoreCase("yes") && !msg.equalsIgnoreCase("no")) {
				p.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + msg + ChatColor.DARK_RED + " is not yes or no!");
				objectiveStep(p, step);
			} else if (step == 3) {
				objective.setRequired(msg.equalsIgnoreCase("yes"));
				objectiveStep(p, 4);
			} else if (step == 10) {
				((WalkToObjective) objective).setShowCoordinates(msg.equalsIgnoreCase("yes"));
				objectiveStep(p, 3);
			} else if (msg.equalsIgnoreCase("yes")) {
				// Yes starts a fresh objective at sub-step 0; the finished one was already added
				// at sub-step 4.
				objectiveStep(p, 0);
			} else {
				// No closes the objective dialog and moves quest creation on to step 4.
				objectiveSubChain.remove(name);
				plugin.var.creatorsObjective.remove(name);
				questStep(p, 4);
			}
		} else if (step == 4) {
			// The objective joins the quest only here, so stopping before -next discards it.
			if (msg.equalsIgnoreCase("-next")) {
				quest.addObjective(objective);
				objectiveStep(p, 5);
			} else if (isHandout(p, msg)) {
				objective.addReward(msg);
				p.sendMessage(ChatColor.GREEN + "Added: " + ChatColor.WHITE + msg);
			} else {
				objectiveStep(p, 4);
			}
		} else if (step == 7) {
			WalkToObjective walkTo = (WalkToObjective) objective;
			// -next advances only once both corners are set; otherwise the corner prompt repeats.
			objectiveStep(p, msg.equalsIgnoreCase("-next") && walkTo.getLeftLocation() != null && walkTo.getRightLocation() != null ? 8 : 7);
		} else if (step == 8) {
			((WalkToObjective) objective).setLocationName(msg);
			objectiveStep(p, 9);
		} else if (msg.equalsIgnoreCase("-next")) {
			objectiveStep(p, 10);
		} else {
			((WalkToObjective) objective).addArrivalMessage(msg);
			p.sendMessage(ChatColor.GREEN + "Added: " + ChatColor.WHITE + msg);
		}
	}

	/** Sets the quest step and asks for it; step 3 asks for the first objective. */
	private void questStep(Player p, int step) {
		plugin.var.questcreators.put(p.getName(), step);
		// Indexed by step; 2 and 3 are null because those steps print their own prompts, and 8, 11
		// and 13 name the event for the teleport prompt.
		String[] what = {"questname", "quest type", null, null, "pre-accept messages", "accept messages", "accept rewards",
				"accept penalties", "accept", "drop messages", "drop penalties", "drop", "complete messages", "complete"};
		Quest quest = plugin.var.creatorsQuest.get(p.getName());
		// Step 3 hands over to the objective dialog, starting it at sub-step 0.
		if (step == 3) {
			objectiveStep(p, 0);
		} else if (step == 2) {
			p.sendMessage(ChatColor.YELLOW + "|| " + (quest.getType() == QuestType.TIMED ? "Please insert the cooldown in minutes"
					: "Please insert the chain number, " + ChatColor.GREEN + plugin.ybridge.getTotalChains() + ChatColor.YELLOW + " for a new chain"));
		} else if (step == 8 || step == 11 || step == 13) {
			p.sendMessage(ChatColor.YELLOW + "|| Insert" + ChatColor.GREEN + " here " + ChatColor.YELLOW + "to teleport the player to your place on " + what[step]
					+ ", or" + ChatColor.GREEN + " -next " + ChatColor.YELLOW + "for none");
		} else {
			// Steps below 4 take one line; later ones collect lines until -next.
			p.sendMessage(ChatColor.YELLOW + "|| Please insert the " + what[step] + (step < 4 ? "" : ", one a line, then" + ChatColor.GREEN + " -next"));
		}
		if (step == 1) p.sendMessage(QuestType.getMessage());
		if (step == 6 || step == 7 || step == 10) p.sendMessage(HandoutType.getMessage());
	}

	/** Sets the objective sub-step and asks for it. */
	private void objectiveStep(Player p, int step) {
		objectiveSubChain.put(p.getName(), step);
		String yesNo = ChatColor.GREEN + " Yes" + ChatColor.WHITE + "/" + ChatColor.RED + "No";
		// Indexed by sub-step; index 6 is null, as no sub-step 6 is ever set.
		String[] prompts = {"Please insert the objective type", "Please insert the goal: an item id, a mob, a player name or fish; * for any",
				"Please insert the amount", "Is this objective required?" + yesNo, "Please insert the objective rewards, one a line, then" + ChatColor.GREEN + " -next",
				"Add another objective?" + yesNo, null, "Left- and right-click the two corners with the tool " + ChatColor.WHITE + plugin.settings.getToolID()
				+ ChatColor.YELLOW + ", then insert" + ChatColor.GREEN + " -next", "Please insert the location name",
				"Please insert the arrival messages, one a line, then" + ChatColor.GREEN + " -next", "Show the co-ordinates?" + yesNo};
		p.sendMessage(ChatColor.YELLOW + "|| " + prompts[step]);
		if (step == 0) p.sendMessage(ObjectiveType.getMessage());
		if (step == 4) p.sendMessage(HandoutType.getMessage());
	}

	/** Checks an objective goal by its type; * stands for any, except for cast bobber. */
	private boolean isGoal(Player p, ObjectiveType type, String goal) {
		// * passes for every type but cast bobber, whose goal must be fish or a mob.
		if (goal.equals("*") && type != ObjectiveType.CASTBOBBER) return true;
		switch (type) {
			case KILLMOB: return plugin.tool.isMob(goal, p);
			case TAME: return plugin.tool.isTameableMob(goal, p);
			case ENCHANTITEM: return plugin.tool.isInteger(goal, p) && plugin.tool.isChantItem(goal, p);
			// Any text is accepted as the player goal.
			case KILLPLAYER: return true;
			case CASTBOBBER: return goal.equalsIgnoreCase("fish") || plugin.tool.isMob(goal, p);
			// Other types take an integer, such as an item id.
			default: return plugin.tool.isInteger(goal, p);
		}
	}

	/** A reward or penalty entry starts with a HandoutType name or shortcut. */
	private boolean isHandout(Player p, String entry) {
		// Only the text before the first colon is matched, so an entry passes on its type name
		// alone, whatever follows the colon.
		if (HandoutType.fromString(entry.split(":")[0]) != HandoutType.UNKNOWN) return true;
		p.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + entry + ChatColor.DARK_RED + " is not a reward or penalty!");
		return false;
	}

	//=====================\\
	//    NPC creation     \\
	//=====================\\
	private void npcCreator(Player p, String msg) {
		String name = p.getName();
		// Steps: 0 name, 1 prefix, 2 suffix, 3 gear, 4 placing, 5 look point, 6 quests, 7 intro
		// messages, 8 look range, 9 fight range, 10 skin and save.
		int step = npccreators.get(name);
		QuestNPC questNPC = plugin.var.creatorsNPC.get(name);
		boolean next = msg.equalsIgnoreCase("-next");
		// -stop wins at every step; step 0 takes any other line as the name, -next included.
		if (msg.equalsIgnoreCase("-stop")) {
			stopNPCCreator(p);
		} else if (step == 0) {
			questNPC = new QuestNPC(plugin);
			questNPC.setNPCName(msg);
			plugin.var.creatorsNPC.put(name, questNPC);
			npcCreatorStep(p, 1);
		} else if (step == 1 || step == 2) {
			// -next skips setting the prefix or suffix and still advances.
			if (!next && step == 1) questNPC.setPrefix(msg);
			if (!next && step == 2) questNPC.setSuffix(msg);
			npcCreatorStep(p, step + 1);
		} else if (step == 3) {
			String[] gear = msg.split(" +");
			// A bad gear line leaves the step at 3 without a fresh prompt.
			if (isNPCGear(gear, p)) {
				for (String item : gear) {
					questNPC.addGear(item);
				}
				npcCreatorStep(p, 4);
			}
		} else if (step == 4 && next) {
			// Spawned now, with the id save(true) will take, so the look point step can turn it.
			questNPC.setLocation(p.getLocation());
			questNPC.setLookLocation(p.getLocation());
			questNPC.setId(String.valueOf(plugin.ybridge.getNextNPCId()));
			questNPC.loadNPC();
			npcCreatorStep(p, 5);
		} else if (step == 5 && next) {
			npcCreatorStep(p, 6);
		} else if ((step == 6 || step == 7) && next) {
			// This test comes before the content branches for 6 and 7, so -next is never taken as
			// a quest name or intro line.
			npcCreatorStep(p, step + 1);
		} else if (step == 6) {
			// Checked as typed, with no space-to-underscore change.
			if (plugin.questManager.getQuestByName(msg) != null) {
				questNPC.addQuest(msg);
				p.sendMessage(ChatColor.GREEN + "Added: " + ChatColor.WHITE + msg);
			} else {
				p.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + msg + ChatColor.DARK_RED + " is not a quest!");
			}
		} else if (step == 7) {
			questNPC.addIntroMessage(msg);
			p.sendMessage(ChatColor.GREEN + "Added: " + ChatColor.WHITE + msg);
		} else if (step == 8 && (next || plugin.tool.isDouble(msg, p))) {
			// Invalid ranges match no branch, so steps 8 and 9 wait for a valid line or -next.
			if (!next) questNPC.setLooking(msg);
			npcCreatorStep(p, 9);
		} else if (step == 9 && (next || plugin.tool.isInteger(msg, p))) {
			if (!next) questNPC.setFighting(msg);
			npcCreatorStep(p, 10);
		} else if (step == 10) {
			if (!next) questNPC.setSkinURL(msg);
			// The NPC leaves creatorsNPC before stopNPCCreator runs, so that method does not
			// unload the saved NPC; the manager then reloads all NPCs.
			questNPC.save(true);
			plugin.var.creatorsNPC.remove(name);
			plugin.questNPCManager.unloadNPCs();
			plugin.questNPCManager.loadNPCs();
			p.sendMessage(ChatColor.GREEN + "NPC " + ChatColor.WHITE + questNPC.getName() + ChatColor.GREEN + " was saved with id " + ChatColor.WHITE + questNPC.getId());
			stopNPCCreator(p);
		} else if (step == 4 || step == 5) {
			// Any other line at steps 4 and 5 repeats the prompt.
			npcCreatorStep(p, step);
		}
	}

	/**
	 * Sets the player's NPC creation step and asks for it.
	 */
	private void npcCreatorStep(Player p, int step) {
		// Indexed by step; entry 0 is empty because the name prompt is not sent from here.
		String[] prompts = {"", "the npc prefix or -next", "the npc suffix or -next",
				"the gear ids: hand helmet chestplate leggings boots (0 for none)",
				"-next to place the npc where you stand",
				"-next after rightclicking the block the npc looks at with tool: " + plugin.settings.getToolID(),
				"the quest names one a line, then -next", "the introduction messages one a line, then -next",
				"the look range or -next", "the fight range or -next", "the skin URL or -next"};
		npccreators.put(p.getName(), step);
		p.sendMessage(ChatColor.YELLOW + "|| Please insert " + prompts[step]);
	}

	/**
	 * Checks a gear line: an item id for the hand, then a helmet, chestplate, leggings and boots id, 0 for none.
	 */
	private boolean isNPCGear(String[] gear, Player p) {
		// Exactly five integers; the hand id is only checked as an integer, and 0 skips an armour
		// slot's check, so "0 0 0 0 0" passes.
		if (gear.length != 5) {
			p.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + String.join(" ", gear) + ChatColor.DARK_RED + " is not five ids!");
			return false;
		}
		for (String item : gear) {
			if (!plugin.tool.isInteger(item, p)) return false;
		}
		// && stops at the first failing slot, so later ids go unchecked.
		return (gear[1].equals("0") || plugin.tool.isHelmet(Integer.parseInt(gear[1]), p))
				&& (gear[2].equals("0") || plugin.tool.isChestplate(Integer.parseInt(gear[2]), p))
				&& (gear[3].equals("0") || plugin.tool.isLeggings(Integer.parseInt(gear[3]), p))
				&& (gear[4].equals("0") || plugin.tool.isBoots(Integer.parseInt(gear[4]), p));
	}

	//=====================\\
	//       Editing       \\
	//=====================\\
	private void questEditor(Player p, String msg) {
		String name = p.getName();
		Quest quest = plugin.var.selectedQuest.get(name);
		// Split on single spaces, so the fixed commands need exactly one space between words;
		// other forms fall through to the list editor or help.
		String[] word = msg.split(" ");
		// -stop reloads the quests before leaving, as -save and -delete do.
		if (msg.equalsIgnoreCase("-stop")) {
			plugin.questManager.reloadQuests();
			stopQuestEditor(p);
		} else if (plugin.var.questedit.get(name) == 0) {
			// Edit step 0 waits for a quest name, stored with underscores as in creation; after it
			// every line is a command on the selected quest.
			quest = plugin.questManager.getQuestByName(msg.replace(" ", "_"));
			if (quest == null) {
				p.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + msg + ChatColor.DARK_RED + " is not a quest!");
				p.sendMessage(ChatColor.YELLOW + "|| Please Insert the quest name");
				return;
			}
			plugin.var.selectedQuest.put(name, quest);
			plugin.var.questedit.put(name, 1);
			questEditHelp(p);
		} else if (msg.equalsIgnoreCase("-save") || msg.equalsIgnoreCase("-delete")) {
			if (msg.equalsIgnoreCase("-save")) quest.save(true);
			else quest.remove();
			plugin.questManager.reloadQuests();
			p.sendMessage(ChatColor.GREEN + "Quest: " + ChatColor.WHITE + quest.getName().replace("_", " ") + ChatColor.GREEN
					+ (msg.equalsIgnoreCase("-save") ? " Saved!" : " Deleted!"));
			stopQuestEditor(p);
		} else if (word.length == 2 && word[0].equalsIgnoreCase("type")) {
			// An unknown type only lists the types and leaves the quest unchanged.
			if (QuestType.fromString(word[1]) == QuestType.UNKNOWN) {
				p.sendMessage(QuestType.getMessage());
				return;
			}
			quest.setQuestType(QuestType.fromString(word[1]));
			p.sendMessage(ChatColor.GREEN + "Changed: " + ChatColor.WHITE + msg);
		} else if (word.length == 2 && word[0].equalsIgnoreCase("cooldown")) {
			if (plugin.tool.isInteger(word[1], p)) {
				// Same factor as in creation: 5 minutes become 600000.
				quest.setCooldown(Integer.parseInt(word[1]) * 20 * 100 * 60L);
				p.sendMessage(ChatColor.GREEN + "Changed: " + ChatColor.WHITE + msg);
			}
		} else if (word.length == 2 && word[0].equalsIgnoreCase("teleport") && word[1].matches("(?i)accept|drop|complete")) {
			if (word[1].equalsIgnoreCase("accept")) quest.setOnAcceptTeleport(p.getLocation());
			if (word[1].equalsIgnoreCase("drop")) quest.setOnDropTeleport(p.getLocation());
			if (word[1].equalsIgnoreCase("complete")) quest.setOnCompleteTeleport(p.getLocation());
			p.sendMessage(ChatColor.GREEN + "Changed: " + ChatColor.WHITE + msg);
		} else if (!questListEditor(p, quest, msg)) {
			// A line that is no list command gets the help text.
			questEditHelp(p);
		}
	}

	private void npcEditor(Player p, String msg) {
		String name = p.getName();
		QuestNPC npc = selectedNPC.get(name);
		if (msg.equalsIgnoreCase("-stop")) {
			stopNPCEditor(p);
		} else if (npc == null) {
			// Until an NPC is selected, every line other than -stop only repeats this request.
			p.sendMessage(ChatColor.YELLOW + "|| Please rightclick a NPC with tool: " + ChatColor.WHITE + plugin.settings.getToolID()
					+ ChatColor.YELLOW + " to start editing.");
		} else if (msg.equalsIgnoreCase("-save")) {
			// -save uses save(false), where creation uses save(true), then reloads the NPC before
			// handing it to overwriteNPC.
			npc.save(false);
			npc.reloadNPC();
			plugin.questNPCManager.overwriteNPC(npc);
			p.sendMessage(ChatColor.GREEN + "NPC: " + ChatColor.WHITE + npc.getName() + ChatColor.GREEN + " Saved!");
			stopNPCEditor(p);
		} else if (msg.equalsIgnoreCase("-delete")) {
			// The id is kept as a string; removal takes its integer form.
			plugin.questNPCManager.removeNPC(Integer.parseInt(npc.getId()));
			p.sendMessage(ChatColor.GREEN + "NPC: " + ChatColor.WHITE + npc.getName() + ChatColor.GREEN + " Deleted!");
			stopNPCEditor(p);
		} else if (msg.equalsIgnoreCase("location")) {
			npc.setLocation(p.getLocation());
			p.sendMessage(ChatColor.GREEN + "Changed: " + ChatColor.WHITE + msg);
		} else if (!npcValueEditor(p, npc, msg) && !npcListEditor(p, npc, msg)) {
			// The value editor tries first, then the list editor; help is shown only if neither
			// takes the line.
			npcEditHelp(p);
		}
	}

	/**
	 * The order matters: the index picks the case in questListEditor, and 2, 3 and 5 are the lists
	 * that take handouts.
	 */
	private static final List<String> QUEST_LISTS = Arrays.asList("premessage", "message", "reward", "penalty", "dropmessage",
			"droppenalty", "completemessage");

	private void questEditHelp(Player p) {
		p.sendMessage(ChatColor.YELLOW + "|| Insert a change:" + ChatColor.GREEN + " <list> add <text>, <list> set <n> <text>, <list> remove <n>"
				+ ChatColor.YELLOW + " for the lists " + ChatColor.GREEN + String.join(", ", QUEST_LISTS));
		p.sendMessage(ChatColor.YELLOW + "|| or" + ChatColor.GREEN + " type <T>, cooldown <minutes>, teleport accept|drop|complete"
				+ ChatColor.YELLOW + " (your place), then" + ChatColor.GREEN + " -save" + ChatColor.YELLOW + "; or" + ChatColor.GREEN
				+ " -delete" + ChatColor.YELLOW + " or" + ChatColor.GREEN + " -stop");
	}

	private void npcEditHelp(Player p) {
		p.sendMessage(ChatColor.YELLOW + "|| Insert a change:" + ChatColor.GREEN + " name, prefix, suffix, skin, look, fight <value>"
				+ ChatColor.YELLOW + ";" + ChatColor.GREEN + " hand, helmet, chestplate, leggings, boots <id>" + ChatColor.YELLOW + ";"
				+ ChatColor.GREEN + " location" + ChatColor.YELLOW + " (your place)");
		p.sendMessage(ChatColor.YELLOW + "|| or" + ChatColor.GREEN + " quest|intro add <text>, quest|intro set <n> <text>, quest|intro remove <n>"
				+ ChatColor.YELLOW + ", then" + ChatColor.GREEN + " -save" + ChatColor.YELLOW + "; or" + ChatColor.GREEN + " -delete"
				+ ChatColor.YELLOW + " or" + ChatColor.GREEN + " -stop");
	}

	/**
	 * Splits "<list> add <text>", "<list> set <n> <text>" or "<list> remove <n>" (n from 1) into
	 * {list, op, n, text}, n "1" for add; null when the line is none of these.
	 */
	private String[] listLine(String msg) {
		// "reward add money 5" gives {reward, add, 1, money 5}; "reward set 2 money 5" gives
		// {reward, set, 2, money 5}; "reward remove 2" gives {reward, remove, 2, null}; "reward
		// remove 2 x" gives null.
		String[] word = msg.split(" ", 3);
		String[] rest = word.length == 3 ? word[2].split(" ", 2) : new String[0];
		// Add fills n with 1 so the callers' shared integer check passes.
		if (word.length == 3 && word[1].equalsIgnoreCase("add")) return new String[] {word[0], "add", "1", word[2]};
		if (rest.length == 2 && word[1].equalsIgnoreCase("set")) return new String[] {word[0], "set", rest[0], rest[1]};
		if (rest.length == 1 && word[1].equalsIgnoreCase("remove")) return new String[] {word[0], "remove", rest[0], null};
		return null;
	}

	/** Edits one of QUEST_LISTS by a list line; false when the line is none. */
	private boolean questListEditor(Player p, Quest quest, String msg) {
		String[] line = listLine(msg);
		// No list line, or an unknown list name, returns false so the caller shows help.
		int list = line == null ? -1 : QUEST_LISTS.indexOf(line[0].toLowerCase());
		if (list < 0) return false;
		// Rewards and penalties are checked as in quest creation.
		if (!plugin.tool.isInteger(line[2], p) || (line[3] != null && (list == 2 || list == 3 || list == 5) && !isHandout(p, line[3]))) return true;
		// n counts from 1, so "set 1" edits index 0.
		int i = Integer.parseInt(line[2]) - 1;
		// The first letter of add, set or remove picks the operation.
		char op = line[1].charAt(0);
		try {
			switch (list) {
				case 0: if (op == 'a') quest.addPreOnAcceptMessage(line[3]); else if (op == 's') quest.setPreOnAcceptMessage(i, line[3]); else quest.removePreOnAcceptMessage(i); break;
				case 1: if (op == 'a') quest.addOnAcceptMessage(line[3]); else if (op == 's') quest.setOnAcceptMessage(i, line[3]); else quest.removeOnAcceptMessage(i); break;
				case 2: if (op == 'a') quest.addOnAcceptReward(line[3]); else if (op == 's') quest.setOnAcceptReward(i, line[3]); else quest.removeOnAcceptReward(i); break;
				case 3: if (op == 'a') quest.addOnAcceptPenalty(line[3]); else if (op == 's') quest.setOnAcceptPenalty(i, line[3]); else quest.removeOnAcceptPenalty(i); break;
				case 4: if (op == 'a') quest.addOnDropMessage(line[3]); else if (op == 's') quest.setOnDropMessage(i, line[3]); else quest.removeOnDropMessage(i); break;
				case 5: if (op == 'a') quest.addOnDropPenalty(line[3]); else if (op == 's') quest.setOnDropPenalty(i, line[3]); else quest.removeOnDropPenalty(i); break;
				default: if (op == 'a') quest.addOnCompleteMessage(line[3]); else if (op == 's') quest.setOnCompleteMessage(i, line[3]); else quest.removeOnCompleteMessage(i); break;
			}
			p.sendMessage(ChatColor.GREEN + "Changed: " + ChatColor.WHITE + msg);
		} catch (IndexOutOfBoundsException e) {
			// The line still counts as handled, so no help follows the error.
			p.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + line[2] + ChatColor.DARK_RED + " is not in the list!");
		}
		return true;
	}

	/** Sets a value of the NPC by "<what> <value>"; false when the line names none. */
	private boolean npcValueEditor(Player p, QuestNPC npc, String msg) {
		String[] word = msg.split(" ", 2);
		// A one-word line switches on the empty key and returns false, leaving it to the list
		// editor.
		String v = word.length == 2 ? word[1] : "";
		// ok only decides whether to confirm; a failed check still returns true, so no help is
		// shown.
		boolean ok = true;
		switch (word.length == 2 ? word[0].toLowerCase() : "") {
			case "name": npc.setNPCName(v); break;
			case "prefix": npc.setPrefix(v); break;
			case "suffix": npc.setSuffix(v); break;
			case "skin": npc.setSkinURL(v); break;
			case "look": ok = plugin.tool.isDouble(v, p); if (ok) npc.setLooking(v); break;
			case "fight": ok = plugin.tool.isInteger(v, p); if (ok) npc.setFighting(v); break;
			case "hand": ok = plugin.tool.isInteger(v, p); if (ok) npc.setItemInHand(v); break;
			// 0 takes the piece off, as in NPC creation.
			case "helmet": ok = v.equals("0") || plugin.tool.isInteger(v, p) && plugin.tool.isHelmet(Integer.parseInt(v), p); if (ok) npc.setHelmet(v); break;
			case "chestplate": ok = v.equals("0") || plugin.tool.isInteger(v, p) && plugin.tool.isChestplate(Integer.parseInt(v), p); if (ok) npc.setChestplate(v); break;
			case "leggings": ok = v.equals("0") || plugin.tool.isInteger(v, p) && plugin.tool.isLeggings(Integer.parseInt(v), p); if (ok) npc.setLeggings(v); break;
			case "boots": ok = v.equals("0") || plugin.tool.isInteger(v, p) && plugin.tool.isBoots(Integer.parseInt(v), p); if (ok) npc.setBoots(v); break;
			default: return false;
		}
		if (ok) p.sendMessage(ChatColor.GREEN + "Changed: " + ChatColor.WHITE + msg);
		return true;
	}

	/** Edits the NPC's quest or intro list by a list line; false when the line is none. */
	private boolean npcListEditor(Player p, QuestNPC npc, String msg) {
		String[] line = listLine(msg);
		// Only the lists quest and intro are handled; any other line returns false.
		boolean quests = line != null && line[0].equalsIgnoreCase("quest");
		if (!quests && (line == null || !line[0].equalsIgnoreCase("intro"))) return false;
		if (!plugin.tool.isInteger(line[2], p)) return true;
		if (quests && line[3] != null) {
			// Quest names take underscores for spaces before the existence check, as in quest
			// creation.
			line[3] = line[3].replace(" ", "_");
			if (plugin.questManager.getQuestByName(line[3]) == null) {
				p.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + line[3] + ChatColor.DARK_RED + " is not a quest!");
				return true;
			}
		}
		// n counts from 1, as in the quest lists.
		int i = Integer.parseInt(line[2]) - 1;
		char op = line[1].charAt(0);
		try {
			if (quests) {
				if (op == 'a') npc.addQuest(line[3]); else if (op == 's') npc.setQuest(i, line[3]); else npc.removeQuest(i);
			} else {
				if (op == 'a') npc.addIntroMessage(line[3]); else if (op == 's') npc.setIntroMessage(i, line[3]); else npc.removeIntroMessage(i);
			}
			p.sendMessage(ChatColor.GREEN + "Changed: " + ChatColor.WHITE + msg);
		} catch (IndexOutOfBoundsException e) {
			p.sendMessage(ChatColor.DARK_RED + "Your input: " + ChatColor.WHITE + line[2] + ChatColor.DARK_RED + " is not in the list!");
		}
		return true;
	}

	private void stopQuestEditor(Player p) {
		plugin.var.questedit.remove(p.getName());
		plugin.var.selectedQuest.remove(p.getName());
		p.sendMessage(ChatColor.DARK_BLUE + "Quest editing mode: " + ChatColor.RED + "Disabled");
	}

	private void stopNPCEditor(Player p) {
		// Clearing the selection means a later edit session starts by choosing an NPC again.
		npcEdit.remove(p.getName());
		selectedNPC.remove(p.getName());
		p.sendMessage(ChatColor.DARK_BLUE + "NPC editing mode: " + ChatColor.RED + "Disabled");
	}

	public void stopNPCCreator(Player p) {
		npccreators.remove(p.getName());
		QuestNPC questNPC = plugin.var.creatorsNPC.remove(p.getName());
		// An NPC the flow spawned and did not save leaves the world.
		if (questNPC != null && questNPC.isSpawned()) questNPC.unloadNPC();
		p.sendMessage(ChatColor.DARK_BLUE + "NPC creation mode: " + ChatColor.RED + "Disabled");
	}

	public void stopQuestCreator(Player p) {
		plugin.var.questcreators.remove(p.getName());
		plugin.var.creatorsQuest.remove(p.getName());
		plugin.var.creatorsObjective.remove(p.getName());
		// The objective dialog's state is cleared along with the quest's, whichever step creation
		// stopped at.
		objectiveSubChain.remove(p.getName());
		p.sendMessage(ChatColor.DARK_BLUE + "Quest creation mode: " + ChatColor.RED + "Disabled");
	}
}
