/*
 * Tests talking to an NPC to accept, complete and drop quests. It covers money, item and
 * experience costs and rewards, written quest books, the quest limit, cooldowns and chains. Every
 * test uses NPC 0, Bob, whose menu lists five quests in the order of his quest list. start applies
 * config replacements in pairs before writing the data files. ACCEPT lines up Alex to accept
 * Kill_Zombies with exactly what it costs.
 */
package me.evlaren.rpgnpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.BookMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NpcTalkTest {

	@TempDir
	Path dir;

	/**
	 * Menu numbers 1 to 5 are Kill_Zombies, Collect, Timed, Chain_One and Exp_Quest. Chain_Two is
	 * not on Bob's list; it is reachable only as the next quest in chain '0'.
	 */
	static final String QUESTS = "quest:\n"
			+ "  Kill_Zombies:\n    type: Single\n"
			+ "    objective: {'0': {type: KillMob, goal: zombie, amount: 2, reward: ['e:10'], required: true}}\n"
			+ "    onAccept: {message: ['&aGo and kill two zombies'], reward: ['e:5'], penalty: ['e:1', 'b:4:2']}\n"
			+ "    onDrop: {teleport: ['100.5', '70.0', '100.5', '0.0', '0.0', world]}\n"
			+ "  Collect:\n    type: Single\n"
			+ "    objective: {'0': {type: Collect, goal: '4', amount: 3, required: true}, '1': {type: Collect, goal: '3', amount: 5, required: true}}\n"
			+ "  Timed: {type: Timed, timed: 1}\n  Chain_One: {type: Chain}\n  Chain_Two: {type: Chain}\n"
			+ "  Exp_Quest: {type: Single, onAccept: {penalty: ['exp:a:5'], reward: ['exp:l:2']}}\n"
			+ "chain: {'0': [Chain_One, Chain_Two]}\n";
	static final String NPCS = "npc:\n  '0': {name: Bob, quest: [Kill_Zombies, Collect, Timed, Chain_One, Exp_Quest], intromessage: [Hello],"
			+ " location: ['10.5', '64.0', '10.5', '0.0', '0.0', world], looklocation: ['10.5', '64.0', '12.5'], gear: ['0', '0', '0', '0', '0']}\n";
	/**
	 * Gives 1 money and 2 of item 4, which covers the accept penalty. The checks show the balance
	 * going 1 − 1 + 5 = 5 and the COBBLESTONE gone.
	 */
	static final String[] ACCEPT = {"join Alex op", "Alex money 1", "Alex give 4 2", "Alex npc 0", "Alex say 1", "Alex say yes"};

	Harness start(String... config) throws Exception {
		return new Harness(dir.toFile()).config(config).file("quest.yml", QUESTS).file("npc.yml", NPCS).start();
	}

	static void ends(String text, String end) {
		assertTrue(text.endsWith(end), text);
	}

	/**
	 * Empty slots appear as null in the array text, which some checks strip out.
	 */
	static String inventory(Player p) {
		return Arrays.toString(p.getInventory().getContents());
	}

	@Test
	void acceptAndCompleteThroughTheNpcChat() throws Exception {
		Harness h = start();
		// "/quest log" first puts the log book in slot 0. "say 9" is past the five menu entries.
		h.run("join Alex op", "Alex /quest log", "Alex npc 0", "Alex say 9");
		ends(h.take("Alex"), "There is no quest with such a number!");
		// The copy skips the join already done and the final "yes", so the confirmation prompt can
		// be checked on its own.
		h.run(Arrays.copyOfRange(ACCEPT, 1, 5));
		ends(h.take("Alex"), "Do you want to accept this quest? Yes/No");
		h.run("Alex say yes");
		assertEquals("Go and kill two zombies\nQuest: Kill Zombies Accepted!", h.take("Alex"));
		assertEquals(5.0, h.console.economy().getBalance("Alex"));
		assertFalse(inventory(h.player("Alex")).contains("COBBLESTONE"));
		// Two kills meet the amount of 2, and picking quest 1 again completes it. Completion adds
		// the objective's 10, giving 15.
		h.run("Alex kill zombie", "Alex kill zombie", "Alex npc 0", "Alex say 1", "Alex say hello");
		ends(h.take("Alex"), "Quest: Kill Zombies Completed!\n<Alex> hello");
		assertEquals(15.0, h.console.economy().getBalance("Alex"));
		// The log book from slot 0 now records the completed quest and its reward.
		String log = ((BookMeta) h.player("Alex").getInventory().getItem(0).getItemMeta()).getPages().toString();
		assertTrue(log.contains("Kill Zombies") && log.contains("10 Coins"), log);
	}

	@Test
	void dropAsksBeforeTheTeleportThenDropsAndTeleports() throws Exception {
		// The drop asks first because onDrop holds a teleport; "no" cancels it.
		Harness h = start().run(ACCEPT).run("Alex /quest drop 1", "Alex say no");
		ends(h.take("Alex"), "You will be teleported, are you sure?\n||||  Yes/No\nCanceled!");
		h.run("Alex /quest drop 1", "Alex say yes");
		ends(h.take("Alex"), "Quest: Kill Zombies Dropped!");
		// The onDrop teleport x of 100.5 falls in block 100.
		assertEquals(100, h.player("Alex").getLocation().getBlockX());
		assertTrue(h.plugin.activePlayerManager.getActiveQuestPlayerByName("Alex").getActiveQuests().isEmpty());
	}

	@Test
	void experienceIsTakenInPointsAndGivenInLevelsOnAccept() throws Exception {
		Harness h = start().run("join Alex op");
		// Alex starts with 12 points. Exp_Quest takes 5, leaving 7, and its reward raises him to
		// level 2.
		h.player("Alex").giveExp(12);
		h.run("Alex npc 0", "Alex say 5", "Alex say yes");
		ends(h.take("Alex"), "You will lose: 5 experience\nYou will receive: 2 experience\n|| Do you want to accept this quest? Yes/No\nQuest: Exp Quest Accepted!");
		assertEquals(7, h.player("Alex").getTotalExperience());
		assertEquals(2, h.player("Alex").getLevel());
	}

	@Test
	void aBookThatDoesNotFitIsNotPaidFor() throws Exception {
		// Raises the book price to 20. 2304 items are 36 stacks of 64, which fills every main
		// inventory slot so no book fits.
		Harness h = start("price: 0.0", "price: 20.0").run("join Alex op", "Alex money 20", "Alex give 1 2304");
		// All three book commands are confirmed, yet none charges, since none can be handed over.
		h.run("Alex /quest list", "Alex say yes", "Alex /quest log", "Alex say yes", "Alex /quest info book", "Alex say yes");
		assertEquals(20.0, h.console.economy().getBalance("Alex"));
		assertFalse(inventory(h.player("Alex")).contains("WRITTEN_BOOK"));
	}

	@Test
	void booksAreWrittenForAnUnknownItemWithPagesWithinTheLimitAndCooldownsInMinutes() throws Exception {
		// Builds 15 permission rewards (node.1 plus node.2 to node.15 while i < 15) and 40
		// completed quests. Timed is also given a cooldown started now.
		String rewards = "'p:reward.node.1'", quests = "", done = "Timed";
		for (int i = 1; i <= 40; i++) {
			rewards += i < 15 ? ", 'p:reward.node." + (i + 1) + "'" : "";
			quests += "  Done_" + i + ": {type: Single}\n";
			done += ", Done_" + i;
		}
		Harness h = new Harness(dir.toFile()).file("quest.yml", "quest:\n  Timed: {type: Timed, timed: 1}\n" + quests
				+ "  Perms: {type: Single, objective: {'0': {type: Break, goal: '999:1', amount: 1, reward: [" + rewards + "]}}}\n")
				.file("npc.yml", NPCS.replace("Kill_Zombies, Collect, Timed, Chain_One, Exp_Quest", "Perms"))
				.file("users.yml", "users:\n  Alex:\n    completequests: [" + done + "]\n    timedquests: ['Timed:" + System.currentTimeMillis() + "']\n").start();
		h.run("join Alex op", "Alex /quest info book", "Alex npc 0", "Alex say -info 1", "Alex /quest list");
		// Slot 1 holds the list book; right-clicking the air with it held refreshes that book.
		h.player("Alex").getInventory().setHeldItemSlot(1);
		h.run("Alex click air");
		String pages = "";
		// Reads the info book in slot 0 and the list book in slot 1; no page may pass 256
		// characters.
		for (int slot = 0; slot < 2; slot++) {
			for (String page : ((BookMeta) h.player("Alex").getInventory().getItem(slot).getItemMeta()).getPages()) {
				assertTrue(page.length() <= 256, page);
				pages += page;
			}
		}
		// The remaining Timed cooldown is shown in minutes, after a colour code.
		assertTrue(pages.contains("reward.node.15") && pages.contains("Done 40") && pages.contains("Timed ➡ §42 Min"), pages);
	}

	@Test
	void aBookWithAPriceIsRefusedThenSold() throws Exception {
		// The replaced text includes the next line, refresh, so only the price just before it
		// changes.
		Harness h = start("price: 0.0\n    refresh", "price: 20.0\n    refresh");
		h.run("join Alex op", "Alex /quest info book", "Alex say yes");
		ends(h.take("Alex"), "Purchase canceled! You do not have enough Coins");
		h.run("Alex money 20", "Alex /quest info book", "Alex say yes");
		ends(h.take("Alex"), "Price: 20.0 Coins ||  Yes/No\nPurchase completed!");
		assertEquals(0.0, h.console.economy().getBalance("Alex"));
		// Alex has no active quest, so the sold book is the "No information" one.
		assertTrue(inventory(h.player("Alex")).contains("\"No information\" by The quest writer"));
	}

	@Test
	void theInfoBookDescribesTheQuestFromTheNpcAndTheCommand() throws Exception {
		// "-info 2" on the NPC writes the book for the second menu quest, Collect.
		Harness h = start().run("join Alex op", "Alex /quest info book", "Alex npc 0", "Alex say -info 2");
		ends(h.take("Alex"), "Quest information was succesfully written");
		assertTrue(inventory(h.player("Alex")).contains("\"Collect\" by The quest writer"));
		// After one of two kills, the info book for active quest 1 shows progress of 1 / 2.
		h.run(ACCEPT).run("Alex kill zombie", "Alex /quest info 1");
		String book = inventory(h.player("Alex"));
		assertTrue(book.contains("\"Kill Zombies\"") && book.contains("Progression: §41 / 2"), book);
	}

	@Test
	void anAcceptedQuestComesWithItsBookAndBooksRefreshOnRightClick() throws Exception {
		// Turns on giving books when a quest opens and on accept.
		Harness h = start("onOpen: false", "onOpen: true", "spawn:\n      onAccept: false", "spawn:\n      onAccept: true");
		h.run("join Alex op", "Alex /quest log", "Alex /quest list").run(ACCEPT).run("Alex kill zombie");
		assertTrue(inventory(h.player("Alex")).contains("\"Kill Zombies\" by The quest writer [§6Kill Zombies"));
		// Right-clicking each of slots 0 to 2 refreshes every book Alex holds.
		for (int slot = 0; slot < 3; slot++) {
			h.player("Alex").getInventory().setHeldItemSlot(slot);
			h.run("Alex click air");
		}
		String books = inventory(h.player("Alex"));
		assertTrue(books.contains("┗ Kill Zombies  (1)") && books.contains("Progression: §41 / 2"), books);
	}

	@Test
	void aRefusedAcceptLeavesInventoryAndMoneyUntouched() throws Exception {
		// Alex has only 1 of the 2 items the penalty needs, so the accept is refused and nothing
		// is taken, the money included.
		Harness h = start().run("join Alex op", "Alex money 1", "Alex give 4 1", "Alex npc 0", "Alex say 1", "Alex say yes");
		ends(h.take("Alex"), "You did not pass the requirements to accept this quest!");
		assertEquals(1.0, h.console.economy().getBalance("Alex"));
		assertEquals("[1 x COBBLESTONE]", inventory(h.player("Alex")).replace(", null", ""));
		assertTrue(h.plugin.activePlayerManager.getActiveQuestPlayerByName("Alex").getActiveQuests().isEmpty());
	}

	@Test
	void anUnmetRequiredCollectObjectiveReturnsTheItemsTakenBeforeIt() throws Exception {
		// Collect wants 3 of item 4 and 5 of item 3. Alex has 3 and 2, so the first objective is
		// met and the second is not. The 3 items taken for the first are handed back.
		Harness h = start().run("join Alex op", "Alex give 4 3", "Alex give 3 2", "Alex npc 0", "Alex say 2", "Alex say yes", "Alex npc 0", "Alex say 2");
		ends(h.take("Alex"), "You did not pass the requirements to complete this quest!");
		assertEquals("[2 x DIRT, 3 x COBBLESTONE]", inventory(h.player("Alex")).replace(", null", ""));
	}

	@Test
	void theQuestLimitRefusesOneQuestTooManyButNotAnExcludedPlayer() throws Exception {
		// A limit of 1 is set. Bea is not op and has only the quest permission, so she is held to
		// it; op Alex is not.
		Harness h = start("limitedquests: -1", "limitedquests: 1");
		h.run("join Bea", "Bea perm rpg.quest", "Bea npc 0", "Bea say 3", "Bea say yes", "Bea npc 0", "Bea say 4", "Bea say yes");
		String talk = h.take("Bea");
		assertTrue(talk.contains("Quest: Timed Accepted!"), talk);
		ends(talk, "You cannot accept any more quests!");
		h.run("join Alex op", "Alex npc 0", "Alex say 3", "Alex say yes", "Alex npc 0", "Alex say 4", "Alex say yes");
		ends(h.take("Alex"), "Quest: Chain One Accepted!");
	}

	@Test
	void aTimedQuestIsOfferedAgainAfterItsCooldown() throws Exception {
		// Accepting Timed and picking it again completes it, since it has no objectives. A third
		// pick shows it greyed out and refused.
		Harness h = start().run("join Alex op", "Alex npc 0", "Alex say 3", "Alex say yes", "Alex npc 0", "Alex say 3", "Alex npc 0", "Alex say 3");
		// Read before take, because take strips the colour codes this check needs.
		assertTrue(h.messages("Alex").contains("3. §7Timed"));
		ends(h.take("Alex"), "You have already completed this quest!");
		// Moving the timer back 2 minutes (120000 ms) ends the cooldown.
		h.plugin.activePlayerManager.getActiveQuestPlayerByName("Alex").setQuestTimer("Timed", System.currentTimeMillis() - 120000);
		h.run("Alex npc 0", "Alex say 3", "Alex say yes");
		assertTrue(h.messages("Alex").contains("3. Timed"));
		ends(h.take("Alex"), "Quest: Timed Accepted!");
	}

	@Test
	void aCompletedChainQuestIsReplacedByTheNextInTheMenu() throws Exception {
		// Chain_One is accepted and completed, after which entry 4 offers Chain Two.
		Harness h = start().run("join Alex op", "Alex npc 0", "Alex say 4", "Alex say yes", "Alex npc 0", "Alex say 4", "Alex npc 0", "Alex say 4", "Alex say yes");
		String talk = h.take("Alex");
		assertTrue(talk.contains("4. Chain Two") && talk.endsWith("Quest: Chain Two Accepted!"), talk);
	}
}
