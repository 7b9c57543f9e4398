/*
 * Checks that quest objectives count player actions, stop at their target, skip cancelled events
 * and survive a restart. Every test begins with start(), which writes quest.yml and npc.yml,
 * changes the config's interval from 60 to 1, starts the plugin, joins Alex as op and Bea, and has
 * Alex open NPC 0, pick its first quest All_Kinds and accept it. hooks then reads Alex's progress,
 * keyed by the lowercased type and goal joined with a dot, each value reading done/target.
 */
package me.evlaren.rpgnpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObjectiveProgressTest {

	@TempDir
	Path dir;

	/**
	 * All_Kinds has one objective per type, with CastBobber twice for the goals fish and pig;
	 * Any_Mob has the wildcard goal '*'. Amount 2 on objective 0 lets later tests see a partial
	 * 1/2.
	 */
	static final String QUESTS = "quest:\n  All_Kinds:\n    type: Single\n    objective:\n"
			+ "      '0': {type: Break, goal: '1', amount: 2, required: true}\n"
			+ "      '1': {type: Break, goal: '17:2', amount: 1, required: true}\n"
			+ "      '2': {type: Damage, goal: '1', amount: 1, required: true}\n"
			+ "      '3': {type: Place, goal: '5:1', amount: 1, required: true}\n"
			+ "      '4': {type: EnchantItem, goal: '276', amount: 1, required: true}\n"
			+ "      '5': {type: KillMob, goal: Zombie, amount: 1, required: true}\n"
			+ "      '6': {type: KillPlayer, goal: Bea, amount: 1, required: true}\n"
			+ "      '7': {type: Tame, goal: wolf, amount: 1, required: true}\n"
			+ "      '8': {type: CastBobber, goal: fish, amount: 1, required: true}\n"
			+ "      '9': {type: CastBobber, goal: pig, amount: 1, required: true}\n"
			+ "      '10': {type: WalkTo, goal: ['20:64:20:world', '22:66:22:world'], amount: 1, required: true, locationname: Tower,"
			+ " arrivalmessages: ['&aYou reached the tower'], showco-ordinates: true}\n"
			+ "  Any_Mob: {type: Single, objective: {'0': {type: KillMob, goal: '*', amount: 2, required: true}}}\n";
	static final String NPCS = "npc:\n  '0': {name: Bob, quest: [All_Kinds, Any_Mob], intromessage: [Hello],"
			+ " location: ['10.5', '64.0', '10.5', '0.0', '0.0', world], looklocation: ['10.5', '64.0', '12.5'], gear: ['0', '0', '0', '0', '0']}\n";
	/**
	 * Unlike the other keys, the WalkTo key is both corners joined by a comma, then the quest name
	 * and objective number 10.
	 */
	static final String WALK = "walkto.20:64:20:world,22:66:22:world-All_Kinds-10";

	Harness start() throws Exception {
		return new Harness(dir.toFile()).config("interval: 60", "interval: 1").file("quest.yml", QUESTS).file("npc.yml", NPCS).start()
				.run("join Alex op", "join Bea", "Alex npc 0", "Alex say 1", "Alex say yes");
	}

	static Map<String, String> hooks(Harness h) {
		// A TreeMap sorts the keys, so toString gives the fixed order compared in the first test.
		return new TreeMap<String, String>(h.plugin.activePlayerManager.getActiveQuestPlayerByName("Alex").getHooks());
	}

	@Test
	void eachKindCountsThroughTheListeners() throws Exception {
		// One break of block 1 leaves break.1 at 1/2, the player kill is keyed killplayer.bea, and
		// WalkTo stays 0/1 because Alex never moves.
		Harness h = start().run("Alex break 1", "Alex break 17:2", "Alex damage 1", "Alex place 5:1", "Alex place 5", "Alex enchant 276",
				"Alex kill zombie", "Alex kill player Bea", "Alex tame wolf", "Alex fish", "Alex fish pig");
		assertEquals("{break.1=1/2, break.17:2=1/1, castbobber.fish=1/1, castbobber.pig=1/1, damage.1=1/1, enchantitem.276=1/1, "
				+ "killmob.zombie=1/1, killplayer.bea=1/1, place.5:1=1/1, tame.wolf=1/1, " + WALK + "=0/1}", hooks(h).toString());
	}

	@Test
	void aWalkToAreaIsReachedOnceByTheTrackingTask() throws Exception {
		// Alex starts outside the box from 20 64 20 to 22 66 22, enters it at 21.5 64 21, leaves,
		// then enters again at 21 65 22; replies ending in a single arrival message show that the
		// second entry did nothing.
		Harness h = start().run("Alex goto 30 64 30", "tick 80", "Alex goto 21.5 64 21", "tick 20", "Alex goto 30 64 30", "tick 20", "Alex goto 21 65 22", "tick 20");
		ends(h.take("Alex"), "Quest: All Kinds Accepted!\nYou reached the tower");
		assertEquals("1/1", hooks(h).get(WALK));
	}

	@Test
	void progressSurvivesQuitSaveAndRestart() throws Exception {
		Harness h = start().run("tick 60", "Alex break 17:2", "quit Alex", "join Alex");
		assertEquals("1/1", hooks(h).get("break.17:2"));
		h.run("Alex break 1", "tick 1200");
		assertTrue(h.read("users.yml").contains("'1': 1/2"), h.read("users.yml"));
		// This third break is not in the file yet, so reading 2/2 after a fresh start on the same
		// folder shows that disabling the plugin writes progress.
		h.run("Alex break 1").console.server.getPluginManager().disablePlugin(h.plugin);
		h = new Harness(dir.toFile()).start().run("join Alex");
		assertEquals("2/2", hooks(h).get("break.1"));
		assertEquals("1/1", hooks(h).get("break.17:2"));
	}

	@Test
	void aCountStopsAtItsTarget() throws Exception {
		Harness h = start().run("Alex break 1", "Alex break 1", "Alex break 1");
		assertEquals("2/2", hooks(h).get("break.1"));
	}

	@Test
	void aWildcardGoalCountsAnyKindBesideTheNamedOne() throws Exception {
		// Saying 2 accepts the second quest, Any_Mob; the zombie then counts for both
		// killmob.zombie and killmob.*, the skeleton only for the wildcard.
		Harness h = start().run("Alex npc 0", "Alex say 2", "Alex say yes", "Alex kill zombie", "Alex kill skeleton");
		assertEquals("1/1", hooks(h).get("killmob.zombie"));
		assertEquals("2/2", hooks(h).get("killmob.*"));
	}

	@Test
	void aBreakThatAnotherPluginCancelledDoesNotCount() throws Exception {
		Harness h = start();
		h.console.server.getPluginManager().registerEvents(new Listener() {
			// LOW listeners run before NORMAL and later ones, so the break is already cancelled
			// for those, and 0/2 shows it was not counted.
			@EventHandler(priority = EventPriority.LOW)
			public void protect(BlockBreakEvent event) {
				event.setCancelled(true);
			}
		}, h.plugin);
		h.run("Alex break 1");
		assertEquals("0/2", hooks(h).get("break.1"));
	}

	@Test
	void aRefusedLoginLeavesNoPlayerBehind() throws Exception {
		Harness h = start();
		h.console.server.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void full(PlayerLoginEvent event) {
				event.disallow(PlayerLoginEvent.Result.KICK_FULL, "The server is full");
			}
		}, h.plugin);
		h.run("join Cid");
		assertNull(h.plugin.activePlayerManager.getActiveQuestPlayerByName("Cid"));
	}

	static void ends(String text, String end) {
		assertTrue(text.endsWith(end), text);
	}
}
