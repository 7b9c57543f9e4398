/*
 * Drives the quest-creation chat dialog that "/rpg qc" opens: say sends each answer as Alex's
 * chat, and check compares the start of each reply. The tests follow a new quest into memory,
 * quest.yml and "/rpg list". They see a refused answer repeat its prompt and a Chain quest join
 * its chain, check that -stop leaves nothing behind, and set WalkTo corners with the tool.
 */
package me.evlaren.rpgnpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.evlaren.rpgnpc.api.Quest;
import me.evlaren.rpgnpc.api.objectives.QuestObjective;
import me.evlaren.rpgnpc.api.objectives.WalkToObjective;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestCreateTest {

	@TempDir
	Path dir;

	Harness h;

	/** Each answer as Alex's chat; returns the replies. */
	String say(String... answers) {
		for (String answer : answers) {
			h.run("Alex say " + answer);
		}
		return h.take("Alex");
	}

	/** Pairs of an answer and the start of its reply. */
	void check(String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			String reply = say(pairs[i]);
			// Only the start of the reply is compared; an odd-length array runs its last answer
			// and then throws ArrayIndexOutOfBoundsException at pairs[i + 1].
			assertTrue(reply.startsWith(pairs[i + 1]), pairs[i] + " got: " + reply);
		}
	}

	/** No more objectives, then -next at every list and teleport step. */
	String finish() {
		return say("no", "-next", "-next", "-next", "-next", "-next", "-next", "-next", "-next", "-next", "-next");
	}

	@Test
	void createsAQuestThatIsSavedAndLoaded() throws Exception {
		h = new Harness(dir.toFile()).start();
		h.run("join Alex op", "Alex /rpg qc");
		// The later answer "here" makes this spot the accept teleport, which is why x 10.0, yaw 90
		// and pitch 10 are expected below.
		h.player("Alex").teleport(new Location(h.console.world, 10, 70, 10, 90, 10));
		// Two objectives are built: Collect (c) of 264, amount 3, required, reward e:10, then
		// KillMob (km) of PigZombie, amount 2, not required. The name is stored as Kill_Zombies
		// and the goal as pig_zombie.
		assertTrue(say("Kill Zombies", "s", "c", "264", "3", "yes", "e:10", "-next", "yes", "km", "PigZombie", "2", "no", "-next", "no",
				"&ePre", "-next", "&aGo", "-next", "e:5", "-next", "b:3:1", "-next", "here", "-next", "-next", "-next", "&aDone", "-next",
				"-next").endsWith("Quest: Kill Zombies Created!\nQuest creation mode: Disabled"));
		Quest quest = h.plugin.questManager.getQuestByName("Kill_Zombies");
		QuestObjective kill = quest.getObjectives().get(1);
		Location teleport = quest.getOnAcceptTeleport();
		assertEquals(List.of("KillMob", "pig_zombie", 2, false, quest, 1, 10.0, 90f, 10f),
				List.of(kill.getType().getName(), kill.getGoal(), kill.getAmount(), kill.isRequired(), kill.getFromQuest(),
						kill.getObjectiveNumber(), teleport.getX(), teleport.getYaw(), teleport.getPitch()));
		assertTrue(h.read("quest.yml").contains("  Kill_Zombies:\n    type: Single\n    objective:\n      '0':\n        type: Collect\n"
				+ "        goal: '264'\n        amount: 3\n        reward:\n        - e:10\n        required: true\n"), h.read("quest.yml"));
		h.run("Alex /rpg list");
		assertTrue(h.take("Alex").contains("[ 1 ] Kill_Zombies"));
	}

	@Test
	void aRefusedAnswerRepeatsItsStepAndAChainQuestJoinsItsChain() throws Exception {
		// Old is a Chain quest and the only entry of chain '0'.
		h = new Harness(dir.toFile()).file("quest.yml", "quest:\n  Old:\n    type: Chain\n    objective:\n"
				+ "      '0': {type: Tame, goal: wolf, amount: 1, reward: [], required: true}\nchain:\n  '0': [Old]\n").start();
		h.run("join Alex op", "Alex /rpg qc");
		h.take("Alex");
		// A refused answer gets "Your input: X is ..." before its prompt, except at the two type
		// steps, where the prompt comes again with its choices after it. Chain 2 is refused, while
		// 0, which exists, is taken.
		check("Old", "Your input: Old is already a quest!\n|| Please insert the questname",
				"New", "|| Please insert the quest type",
				"quest", "|| Please insert the quest type\nChoose from: Timed (T), Single (S), Chain (C), ",
				"c", "|| Please insert the chain number, 1 for a new chain",
				"2", "Your input: 2 is not a chain!\n|| Please insert the chain number",
				"0", "|| Please insert the objective type",
				"walk", "|| Please insert the objective type\nChoose from: Collect (C)",
				"km", "|| Please insert the goal",
				"dragonz", "Your input: dragonz is not a mob!\n|| Please insert the goal",
				"zombie", "|| Please insert the amount",
				"many", "Your input: many is not a value!\n|| Please insert the amount",
				"2", "|| Is this objective required?",
				"maybe", "Your input: maybe is not yes or no!\n|| Is this objective required?",
				"yes", "|| Please insert the objective rewards",
				"gold:5", "Your input: gold:5 is not a reward or penalty!\n|| Please insert the objective rewards",
				"-next", "|| Add another objective?");
		assertTrue(finish().endsWith("Quest: New Created!\nQuest creation mode: Disabled"));
		// New is appended after Old in chain '0'.
		assertTrue(h.read("quest.yml").contains("chain:\n  '0':\n  - Old\n  - New\n"), h.read("quest.yml"));
	}

	@Test
	void stopLeavesNothingBehind() throws Exception {
		h = new Harness(dir.toFile()).start();
		String before = h.read("quest.yml");
		// -stop comes in the middle of an objective, right after the WalkTo type wt.
		h.run("join Alex op", "Alex /rpg qc", "Alex say Half", "Alex say s", "Alex say wt", "Alex say -stop");
		assertTrue(h.take("Alex").endsWith("Quest creation mode: Disabled"));
		h.run("Alex say hello");
		assertEquals("<Alex> hello", h.take("Alex"));
		assertEquals(before, h.read("quest.yml"));
		assertNull(h.plugin.questManager.getQuestByName("Half"));
		// All four per-creator collections must be empty, so nothing of Alex's session remains.
		assertTrue(h.plugin.var.questcreators.isEmpty() && h.plugin.var.creatorsQuest.isEmpty()
				&& h.plugin.var.creatorsObjective.isEmpty() && h.plugin.pclistener.objectiveSubChain.isEmpty());
	}

	@Test
	void walkToCornersAreSetByLeftAndRightClickWithTheTool() throws Exception {
		h = new Harness(dir.toFile()).start();
		// Clicking while holding item 1 sets no corner; the reply ends with the prompt naming tool
		// 280.
		h.run("join Alex op", "Alex /rpg qc", "Alex say Walk", "Alex say s", "Alex say wt", "Alex hold 1", "Alex click left 9 9 9");
		assertTrue(h.take("Alex").endsWith("|| Left- and right-click the two corners with the tool 280, then insert -next"));
		h.run("Alex hold 280", "Alex click left 1 64 1");
		assertEquals("Location 1 set", h.take("Alex"));
		// With only one corner set, -next repeats the prompt.
		check("-next", "|| Left- and right-click the two corners");
		h.run("Alex click right 5 66 5");
		assertEquals("Location 2 set\nInsert -next to proceed.", h.take("Alex"));
		check("-next", "|| Please insert the location name", "Old Tower", "|| Please insert the arrival messages", "&aArrived", "Added",
				"-next", "|| Show the co-ordinates?", "yes", "|| Is this objective required?");
		say("yes", "-next");
		finish();
		WalkToObjective walk = (WalkToObjective) h.plugin.questManager.getQuestByName("Walk").getObjectives().get(0);
		// The goal joins both corners, each as x:y:z:world, with a comma, and quest.yml stores
		// them as a two-item list; the amount is 1 although the dialog never asks for it.
		assertEquals(List.of("1:64:1:world,5:66:5:world", "Old Tower", List.of("&aArrived"), true, 1),
				List.of(walk.getGoal(), walk.getLocationName(), walk.getArrivalMessage(), walk.getShowCoordinates(), walk.getAmount()));
		assertTrue(h.read("quest.yml").contains("goal:\n        - 1:64:1:world\n        - 5:66:5:world\n"));
	}
}
