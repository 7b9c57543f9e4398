package me.evlaren.rpgnpc.listeners;

import java.util.HashMap;

import me.evlaren.rpgnpc.QuesterMain;
import me.evlaren.rpgnpc.api.QuestNPC;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;

/**
 * Reads the chat of players who are in one of the plugin's chat modes: talking to an NPC, a Yes/No
 * question, or creating and editing quests and NPCs. Chat that answers a step is cancelled.
 */
public class PlayerCommandListener implements Listener {

	public static QuesterMain plugin;

	/** Creation and edit steps, by player name. */
	public final HashMap<String, Integer> npccreators = new HashMap<String, Integer>();
	public final HashMap<String, Integer> npcEdit = new HashMap<String, Integer>();
	public final HashMap<String, Integer> objectiveSubChain = new HashMap<String, Integer>();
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
			event.setCancelled(npcTalker(p, msg));
		} else {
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
		return false;
	}

	private void yesNoStep(Player p, String msg) {
	}

	//=====================\\
	//   Quest creation    \\
	//=====================\\
	private void questCreator(Player p, String msg) {
	}

	//=====================\\
	//    NPC creation     \\
	//=====================\\
	private void npcCreator(Player p, String msg) {
	}

	//=====================\\
	//       Editing       \\
	//=====================\\
	private void questEditor(Player p, String msg) {
	}

	private void npcEditor(Player p, String msg) {
	}

	public void stopNPCCreator(Player p) {
		npccreators.remove(p.getName());
		plugin.var.creatorsNPC.remove(p.getName());
		p.sendMessage(ChatColor.DARK_BLUE + "NPC creation mode: " + ChatColor.RED + "Disabled");
	}

	public void stopQuestCreator(Player p) {
		plugin.var.questcreators.remove(p.getName());
		plugin.var.creatorsQuest.remove(p.getName());
		plugin.var.creatorsObjective.remove(p.getName());
		objectiveSubChain.remove(p.getName());
		p.sendMessage(ChatColor.DARK_BLUE + "Quest creation mode: " + ChatColor.RED + "Disabled");
	}
}
