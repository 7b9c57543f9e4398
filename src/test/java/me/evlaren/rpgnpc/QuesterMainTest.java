/*
 * Checks enabling: a normal start enables the plugin, creates its four data files and binds all
 * six commands to QuesterCE. Another Bukkit version, unreadable YAML in quest.yml or no registered
 * economy each leave it disabled, with the checked fields null.
 */
package me.evlaren.rpgnpc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuesterMainTest {

	@TempDir
	Path dir;

	@Test
	void startsOnTheStandInServer() throws Exception {
		Harness h = new Harness(dir.toFile()).start();
		assertTrue(h.plugin.isEnabled());
		for (String name : new String[] {"config.yml", "quest.yml", "users.yml", "npc.yml"}) {
			assertTrue(new File(h.folder, name).exists(), name);
		}
		for (String command : new String[] {"rpg", "rp", "rn", "quest", "q", "aquest"}) {
			assertTrue(h.plugin.getCommand(command).getExecutor() instanceof QuesterCE, command);
		}
	}

	@Test
	void anotherBukkitVersionDisablesItUntouched() throws Exception {
		Harness h = new Harness(dir.toFile());
		h.console.server.bukkitVersion = "1.5.2-R1.0";
		h.start();
		assertFalse(h.plugin.isEnabled());
		assertNull(h.plugin.questNPCManager);
		// The version check comes before config.yml is written, since that file is still missing.
		assertFalse(new File(h.folder, "config.yml").exists());
	}

	@Test
	void aBrokenDataFileDisablesItCleanly() throws Exception {
		Harness h = new Harness(dir.toFile()).file("quest.yml", "quest: [unclosed\n").start();
		assertFalse(h.plugin.isEnabled());
		assertNull(h.plugin.activePlayerManager);
	}

	@Test
	void noEconomyDisablesItUntouched() throws Exception {
		Harness h = new Harness(dir.toFile());
		// Emptying the services manager removes the Economy provider, so the rpg command never
		// gets an executor.
		h.console.server.getServicesManager().unregisterAll();
		h.start();
		assertFalse(h.plugin.isEnabled());
		assertNull(h.plugin.econ);
		assertNull(h.plugin.activePlayerManager);
		assertSame(null, h.plugin.getCommand("rpg").getExecutor());
	}
}
