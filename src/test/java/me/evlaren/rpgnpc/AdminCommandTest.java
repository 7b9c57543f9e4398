/*
 * Checks the admin commands by starting the plug-in on quest and user files written into a
 * temporary plug-in folder. An op player then types /rpg commands, and each test checks the chat
 * reply and what ends up in memory or on disk.
 */
package me.evlaren.rpgnpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminCommandTest {

	@TempDir
	Path dir;

	/**
	 * Builds quest.yml text with quests Quest_1 to Quest_n, all of type Single; for example, n = 2
	 * yields two entries under "quest:".
	 */
	static String quests(int n) {
		String yml = "quest:\n";
		for (int i = 1; i <= n; i++) {
			yml += "  Quest_" + i + ":\n    type: Single\n";
		}
		return yml;
	}

	@Test
	void listPagesFiveQuestsAndRefusesAPagePastTheEnd() throws Exception {
		Harness h = new Harness(dir.toFile()).file("quest.yml", quests(6)).start();
		h.run("join Alex op", "Alex /rpg list");
		// Six quests give two pages, since the first page stops at the fifth entry.
		assertEquals("------[Quests (1/2) ]------\n[ 1 ] Quest_1\n[ 2 ] Quest_2\n[ 3 ] Quest_3\n[ 4 ] Quest_4\n[ 5 ] Quest_5", h.take("Alex"));
		// The short aliases work. Asking for page 2 here gets the page count and quest total back
		// instead of a listing.
		h.run("Alex /rn li 2");
		assertEquals("Only: 2 lists available! (Total amount of quests: 6)", h.take("Alex"));
	}

	@Test
	void reloadQuestsPicksUpAQuestAddedOnDisk() throws Exception {
		Harness h = new Harness(dir.toFile()).file("quest.yml", quests(1)).start();
		// Overwrites quest.yml after start, so Quest_2 can only appear through the reload.
		h.file("quest.yml", quests(2)).run("join Alex op", "Alex /rpg reload quests");
		assertEquals("Quest file was reloaded!", h.take("Alex"));
		assertNotNull(h.plugin.questManager.getQuestByName("Quest_2"));
		h.run("Alex /rpg list");
		assertTrue(h.take("Alex").contains("[ 2 ] Quest_2"));
	}

	@Test
	void saveUsersWritesAJoinedPlayer() throws Exception {
		Harness h = new Harness(dir.toFile()).start();
		h.run("join Alex op", "Alex /rpg save users");
		assertEquals("User file was saved!", h.take("Alex"));
		// The file content is also the failure message, so a mismatch shows what was written.
		assertTrue(h.read("users.yml").contains("  Alex:\n    activequests: []"), h.read("users.yml"));
	}
}
