/*
 * Tests NPCs made through the chat creation flow, their despawning and respawning with their
 * chunk, blocked damage, and fighting nearby mobs. start loads two quests and the given npc.yml,
 * joins Alex as op and moves him to 20.5 64 20.5. The created NPC takes that spot, as the saved
 * location shows. at reads the live entity's position by NPC id.
 */
package me.evlaren.rpgnpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NpcCreateTest {

	@TempDir
	Path dir;
	Harness h;

	static final String QUESTS = "quest:\n  Kill_Zombies:\n    type: Single\n  Find_Sword:\n    type: Single\n";
	/**
	 * Bob stands at 10.5, 10.5, inside chunk 0,0 because chunks span 16 blocks. He has a fight
	 * value of '10'.
	 */
	static final String BOB = "npc:\n  '0':\n    name: Bob\n    quest: [Kill_Zombies]\n    intromessage: [Hi]\n    gear: ['0', '0', '0', '0', '0']\n"
			+ "    location: ['10.5', '64.0', '10.5', '0.0', '0.0', world]\n    looklocation: ['10.5', '64.0', '12.5']\n    fight: '10'\n";

	Harness start(String npcs) throws Exception {
		return new Harness(dir.toFile()).file("quest.yml", QUESTS).file("npc.yml", npcs).start().run("join Alex op", "Alex goto 20.5 64 20.5");
	}

	Location at(String id) {
		return h.plugin.npcManager.getNPC(id).getBukkitEntity().getLocation();
	}

	@Test
	void anNpcMadeByChatIsSavedSpawnedAndTalks() throws Exception {
		// Steps: name, prefix, then gear as five item ids. The first gear line is refused because
		// 3 is not a helmet; the second is accepted. "-next" places the NPC, and a right-click
		// with tool 280 at 24 64 24 sets where it looks.
		h = start("npc:\n").run("Alex /rpg nc", "Alex say Ann", "Alex say &6Lady", "Alex say -next", "Alex say 267 3 0 0 301", "Alex say 267 298 0 0 301",
				"Alex say -next", "Alex hold 280", "Alex click right 24 64 24");
		// From 20.5, 20.5 to 24, 24 the offsets are +3.5 in both x and z. In Bukkit's yaw
		// convention, where 0 faces +z and 90 faces -x, that gives -45.
		assertEquals(-45, Math.round(at("0").getYaw()));
		// Then come the quests ("Nope" is not saved), the intro, a look value of 5 and the skin
		// URL. The last step saves the NPC.
		h.run("Alex say -next", "Alex say Kill_Zombies", "Alex say Nope", "Alex say Find_Sword", "Alex say -next", "Alex say Welcome!", "Alex say -next",
				"Alex say 5", "Alex say -next", "Alex say http://skin.png");
		assertTrue(h.take("Alex").contains("Your input: 3 is not a helmet!\n|| Please insert -next to place"));
		assertTrue(h.read("npc.yml").contains("name: Ann\n    prefix: '&6Lady'\n    skinURL: http://skin.png\n    quest:\n    - Kill_Zombies\n    - Find_Sword\n"
				+ "    intromessage:\n    - Welcome!\n    location:\n    - '20.5'\n"), h.read("npc.yml"));
		assertTrue(h.read("npc.yml").contains("gear:\n    - '267'\n    - '298'\n    - '0'\n    - '0'\n    - '301'\n    look: '5'\n"), h.read("npc.yml"));
		assertNotNull(h.plugin.questNPCManager.getNPCFromID("0"));
		// The world holds just Alex and the new NPC.
		assertEquals(2, h.console.world.getEntities().size());
		h.run("Alex hold 0", "Alex npc 0", "Alex say hello");
		// The prefix comes before the name, with its colour code dropped by take. The trailing
		// "<Alex> hello" shows the talk left no open prompt.
		assertTrue(h.take("Alex").endsWith("Lady Ann --------o0oo0o.\nWelcome!\n---------------------------------------------------\n1. Kill Zombies\n2. Find Sword\n"
				+ "---------------------------------------------------\n|| Type the quest number to accept/complete, or use -info.\n"
				+ "---------------------------------------------------\n<Alex> hello"));
	}

	@Test
	void stopRemovesTheNpcTheFlowSpawned() throws Exception {
		// Skipping the prefix and giving five zero gear ids reaches placement, which already
		// spawns the NPC.
		h = start("npc:\n").run("Alex /rpg nc", "Alex say Ann", "Alex say -next", "Alex say -next", "Alex say 0 0 0 0 0", "Alex say -next");
		assertNotNull(h.plugin.npcManager.getNPC("0"));
		h.run("Alex say -stop", "Alex say hi");
		assertNull(h.plugin.npcManager.getNPC("0"));
		// Only Alex is left once the spawned NPC is removed.
		assertEquals(1, h.console.world.getEntities().size());
		assertTrue(h.take("Alex").endsWith("NPC creation mode: Disabled\n<Alex> hi"));
		assertFalse(h.read("npc.yml").contains("Ann"));
	}

	@Test
	void anNpcLeavesAndComesBackWithItsChunkAndTakesNoDamage() throws Exception {
		// Bob's chunk, 0,0, is unloaded, so his entity goes away.
		h = start(BOB).run("chunk unload 0 0");
		assertNull(h.plugin.npcManager.getNPC("0"));
		h.run("chunk load 0 0");
		assertEquals(10.5, at("0").getX());
		// The hit is fired through the plug-in manager so the plug-in's listeners can cancel it.
		EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(h.player("Alex"), h.plugin.npcManager.getNPC("0").getBukkitEntity(), 1);
		h.console.server.getPluginManager().callEvent(hit);
		assertTrue(hit.isCancelled());
		h.run("Alex npc 0");
		assertTrue(h.take("Alex").contains("Bob ---------------o0oo0o.\nHi\n"));
		// An NPC whose chunk is not loaded when the NPCs are loaded comes with its chunk.
		h.run("chunk unload 0 0", "Alex /rpg reload npcs");
		assertNull(h.plugin.npcManager.getNPC("0"));
		h.run("chunk load 0 0");
		assertEquals(10.5, at("0").getX());
		// The chunk at the same co-ordinates in another world leaves the NPC alone.
		h.console.server.createWorld("nether").getChunkAt(0, 0).unload();
		assertNotNull(h.plugin.npcManager.getNPC("0"));
	}

	@Test
	void aFightingNpcKillsAMobNearAndGoesBack() throws Exception {
		h = start(BOB);
		// The zombie is about 4.95 blocks from Bob (3.5 on each axis), well inside his fight value
		// of 10.
		LivingEntity zombie = h.console.world.spawnCreature(new Location(h.console.world, 14, 64, 14), EntityType.ZOMBIE);
		// After 80 ticks Bob has moved to the zombie's x of 14, and talking to him gets the
		// fighting line instead of the menu.
		h.run("tick 80", "Alex npc 0");
		assertEquals(14.0, at("0").getX());
		assertTrue(h.take("Alex").endsWith("<Bob> I'm fighting! Hold on a second!"));
		h.run("tick 20");
		assertTrue(zombie.isDead());
		h.run("tick 20");
		// Once the zombie is dead, Bob returns to his saved x of 10.5.
		assertEquals(10.5, at("0").getX());
		// Unloaded, it stays away: its fight task ends with it.
		h.plugin.questNPCManager.getNPCFromID("0").unloadNPC();
		// After unloadNPC, more ticks do not bring the entity back.
		h.run("tick 20");
		assertNull(h.plugin.npcManager.getNPC("0"));
	}
}
