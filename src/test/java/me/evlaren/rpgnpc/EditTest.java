/*
 * Tests editing quests and NPCs through chat. Each test starts from two quests and three NPCs with
 * an op player, Alex. "/rpg qe" or "/rpg ne" opens an edit, "say" lines pick a target and change
 * fields, and "-save", "-stop" or "-delete" ends it. The tests then check the chat, the rewritten
 * YAML files and the live quest and NPC managers.
 */
package me.evlaren.rpgnpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import me.evlaren.npclib.entity.HumanNPC;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditTest {

	@TempDir
	Path dir;

	/**
	 * Common tail of each NPC entry. It ends inside the location list, so each NPC appends its own
	 * coordinates and world.
	 */
	static final String NPC = "    intromessage: [Hi]\n    gear: ['0', '0', '0', '0', '0']\n    looklocation: ['0.5', '64.0', '0.5']\n    location: ['";
	/**
	 * Three NPCs with ids '0', '1' and '2', named Bob, Ann and Cid. Each offers Kill_Zombies at
	 * its own spot.
	 */
	static final String NPCS = "npc:\n  '0':\n    name: Bob\n    quest: [Kill_Zombies]\n" + NPC + "10.5', '64.0', '10.5', '0.0', '0.0', world]\n"
			+ "  '1':\n    name: Ann\n    quest: [Kill_Zombies]\n" + NPC + "20.5', '64.0', '20.5', '0.0', '0.0', world]\n"
			+ "  '2':\n    name: Cid\n    quest: [Kill_Zombies]\n" + NPC + "30.5', '64.0', '30.5', '0.0', '0.0', world]\n";
	/**
	 * Kill_Zombies has the one accept message "Go", which later checks expect to be kept or
	 * replaced. Find_Sword has no other fields.
	 */
	static final String QUESTS = "quest:\n  Kill_Zombies:\n    type: Single\n    onAccept:\n      message: [Go]\n  Find_Sword:\n    type: Single\n";

	/**
	 * Both files are written before start, so they are loaded on startup.
	 */
	Harness start() throws Exception {
		return new Harness(dir.toFile()).file("quest.yml", QUESTS).file("npc.yml", NPCS).start().run("join Alex op");
	}

	@Test
	void questEditIsSavedAndShownAndDeleteRemovesAQuest() throws Exception {
		// "Nope" is refused and the spaced name "Kill Zombies" is accepted. "add Second" then "set
		// 1 First" gives the list First, Second, so indexes count from 1. The saved file shows
		// "type t" became Timed, "cooldown 5" became timed: 5, and "teleport drop" stored Alex's
		// position 3 65 4.
		Harness h = start().run("Alex /rpg qe", "Alex say Nope", "Alex say Kill Zombies", "Alex say message add Second", "Alex say message set 1 First",
				"Alex say type X", "Alex say type t", "Alex say cooldown 5", "Alex goto 3 65 4", "Alex say teleport drop", "Alex say -save");
		assertTrue(h.take("Alex").contains("Your input: Nope is not a quest!\n|| Please Insert the quest name\n|| Insert a change:"));
		assertTrue(h.read("quest.yml").contains("Kill_Zombies:\n    type: Timed\n    timed: 5\n    onAccept:\n      message:\n      - First\n      - Second\n"
				+ "    onDrop:\n      teleport:\n      - '3.0'\n      - '65.0'\n      - '4.0'\n"), h.read("quest.yml"));
		// Accepting quest 1 from Bob shows the edited messages in order, so the loaded quest
		// changed and not only the file.
		h.run("Alex npc 0", "Alex say 1", "Alex say yes");
		assertTrue(h.take("Alex").contains("First\nSecond\nQuest: Kill Zombies Accepted!"));
		h.run("Alex /rpg qe", "Alex say Find_Sword", "Alex say -delete", "Alex say hello");
		// "-delete" also leaves edit mode, so the next line is ordinary chat.
		assertTrue(h.take("Alex").endsWith("Quest: Find Sword Deleted!\nQuest editing mode: Disabled\n<Alex> hello"));
		assertFalse(h.read("quest.yml").contains("Find_Sword"));
		assertNull(h.plugin.questManager.getQuestByName("Find_Sword"));
	}

	@Test
	void stopDropsAnUnsavedEditAndSaveLeavesAChainQuestInItsChain() throws Exception {
		// Chain_A and Chain_C sit in separate chains, '0' and '1'.
		Harness h = new Harness(dir.toFile()).file("quest.yml", QUESTS + "  Chain_A: {type: Chain}\n  Chain_C: {type: Chain}\n"
				+ "chain:\n  '0': [Chain_A]\n  '1': [Chain_C]\n").file("npc.yml", NPCS).start().run("join Alex op");
		// "-stop" throws away the added message, so accepting still shows only "Go".
		h.run("Alex /rpg qe", "Alex say Kill Zombies", "Alex say message add Unsaved", "Alex say -stop", "Alex npc 0", "Alex say 1", "Alex say yes");
		String talk = h.take("Alex");
		assertTrue(talk.endsWith("Yes/No\nGo\nQuest: Kill Zombies Accepted!"), talk);
		h.run("Alex /rpg qe", "Alex say Chain C", "Alex say completemessage add Chain over", "Alex say -save");
		// Saving Chain_C keeps each quest under its own chain key.
		assertTrue(h.read("quest.yml").contains("chain:\n  '0':\n  - Chain_A\n  '1':\n  - Chain_C\n"), h.read("quest.yml"));
	}

	@Test
	void npcEditIsSavedAndShownInTheWorld() throws Exception {
		// The first "name Robert" comes before any NPC is picked, so it only gets the tool prompt.
		// Holding item 280 and clicking NPC 0 selects Bob. "helmet 1" is refused, "helmet 310" is
		// taken, "intro set 1" replaces Hi, and "Find Sword" is stored as Find_Sword.
		Harness h = start().run("Alex /rpg ne", "Alex say name Robert", "Alex hold 280", "Alex npc 0", "Alex say name Robert",
				"Alex say helmet 1", "Alex say helmet 310", "Alex say intro set 1 Greetings", "Alex say quest add Find Sword", "Alex say -save");
		assertTrue(h.take("Alex").contains("|| Please rightclick a NPC with tool: 280 to start editing.\nSelected: Bob\nChanged: name Robert\n"
				+ "Your input: 1 is not a helmet!\nChanged: helmet 310"));
		// The look point is saved as it was set, not raised to eye height.
		assertTrue(h.read("npc.yml").contains("name: Robert\n    quest:\n    - Kill_Zombies\n    - Find_Sword\n    intromessage:\n    - Greetings\n"
				+ "    gear:\n    - '0'\n    - '310'\n    - '0'\n    - '0'\n    - '0'\n    looklocation:\n    - '0.5'\n    - '64.0'\n"), h.read("npc.yml"));
		// The NPC is filed anew: a chunk reload spawns the edited one.
		h.run("chunk unload 0 0", "chunk load 0 0", "Alex hold 0", "Alex npc 0");
		// After the chunk reload this is the newly spawned entity, so its name and helmet come
		// from the saved edit.
		HumanNPC npc = (HumanNPC) h.plugin.npcManager.getNPC("0");
		assertEquals("Robert", npc.getName());
		assertEquals(310, npc.getInventory().getHelmet().getTypeId());
		// The menu lists the added quest second, after the one already there.
		assertTrue(h.take("Alex").contains("Robert ---------------o0oo0o.\nGreetings\n---------------------------------------------------\n1. Kill Zombies\n2. Find Sword\n"));
	}

	@Test
	void anIndexPastTheListIsRefused() throws Exception {
		// Three indexes fall outside one-item lists: set 2, remove 0 (indexes start at 1) and
		// intro remove 2.
		Harness h = start().run("Alex /rpg qe", "Alex say Kill_Zombies", "Alex say message set 2 x", "Alex say message remove 0", "Alex say -save",
				"Alex /rpg ne", "Alex hold 280", "Alex npc 0", "Alex say intro remove 2", "Alex say -save");
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
		// occurrence, even one at the very end.
		assertEquals(3, h.take("Alex").split("is not in the list!", -1).length - 1);
		// Both one-item lists are saved unchanged.
		assertTrue(h.read("quest.yml").contains("message:\n      - Go\n"));
		assertTrue(h.read("npc.yml").contains("intromessage:\n    - Hi\n"));
	}

	@Test
	void deletingAnNpcKeepsTheOthers() throws Exception {
		Harness h = start().run("Alex /rpg ne", "Alex hold 280", "Alex npc 1", "Alex say -delete", "Alex hold 0");
		assertFalse(h.read("npc.yml").contains("Ann"));
		// The ids close up: Cid moves from '2' to '1' in the file and in the manager, and id '2'
		// is gone.
		assertTrue(h.read("npc.yml").contains("'1':\n    name: Cid"));
		assertEquals("Cid", ((HumanNPC) h.plugin.npcManager.getNPC("1")).getName());
		assertNull(h.plugin.npcManager.getNPC("2"));
		// Clears the earlier edit messages so the next check sees only the two menus.
		h.take("Alex");
		h.run("Alex npc 0", "Alex npc 1");
		String menus = h.take("Alex");
		assertTrue(menus.contains("Bob") && menus.contains("Cid") && !menus.contains("Ann"), menus);
	}
}
