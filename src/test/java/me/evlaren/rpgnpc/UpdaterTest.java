/*
 * Checks the update check and the statistics against a local WebServer, whose port goes into the
 * rpgnpc.updater.url and rpgnpc.metrics.url system properties. Both properties are cleared after
 * each test so they do not carry over. start builds the feed and jar under
 * site/server-mods/rpg-npc and turns the updater on; console reads what the plugin printed.
 */
package me.evlaren.rpgnpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.WebServer;

class UpdaterTest {

	@TempDir
	Path dir;
	WebServer web;

	@BeforeEach
	void site() throws Exception {
		web = new WebServer(dir.resolve("site").toFile(), 0);
		// Unless the JVM runs with -Dverbose=true, the web server's output is discarded.
		if (!Boolean.getBoolean("verbose")) {
			web.out = new PrintStream(OutputStream.nullOutputStream());
		}
		System.setProperty("rpgnpc.updater.url", "http://127.0.0.1:" + web.port());
		System.setProperty("rpgnpc.metrics.url", "http://127.0.0.1:" + web.port());
	}

	@AfterEach
	void stop() {
		web.stop();
		System.clearProperty("rpgnpc.updater.url");
		System.clearProperty("rpgnpc.metrics.url");
	}

	/** Starts with the updater on, the feed's newest item titled so (none if empty), and a jar it links to. */
	Harness start(String title, boolean noDownload) throws Exception {
		Path slug = dir.resolve("site/server-mods/rpg-npc");
		Files.createDirectories(slug.resolve("files"));
		Files.writeString(slug.resolve("files/new.jar"), "jar 1.2");
		if (!title.isEmpty()) {
			Files.writeString(slug.resolve("files.rss"), "<rss><channel><item><title>" + title + "</title><link>files/new.jar</link></item></channel></rss>");
		}
		// Each replacement includes the next key, so only the state line before show-progress is
		// switched on; the statistics test uses the state line before commands.
		return new Harness(dir.resolve("plugins").toFile()).config("state: false\n  show-progress", "state: true\n  show-progress", "no-download: true", "no-download: " + noDownload).start();
	}

	static String console(Harness h) {
		// Drops each § together with the character after it, and the [RPG-NPC] prefix.
		return String.join(" ", h.console.server.getConsoleSender().messages).replaceAll("\u00A7.|\\[RPG-NPC\\] ", "");
	}

	@Test
	void newerFileIsDownloaded() throws Exception {
		Harness h = start("RPG-NPC v1.2", false);
		assertEquals("jar 1.2", Files.readString(dir.resolve("plugins/update/RPG-NPC.jar")));
		assertTrue(console(h).contains("Updated RPG-NPC to version: 1.2"), console(h));
	}

	@ParameterizedTest
	@CsvSource({"RPG-NPC v1.2, true, Update for RPG-NPC available! New version: 1.2", "RPG-NPC v1.0, false, RPG-NPC is up-to-date!",
			"RPG-NPC beta, false, formatting failed", "'', false, Bad slug!", "down, false, could not reach"})
	void otherResults(String title, boolean noDownload, String printed) throws Exception {
		if (title.equals("down")) {
			web.stop();
		}
		Harness h = start(title, noDownload);
		assertTrue(console(h).contains(printed), console(h));
		assertFalse(new File(dir.toFile(), "plugins/update").exists());
	}

	@Test
	void statisticsAreSentAndAgainAfterTenMinutes() throws Exception {
		// A broken guid file gets a new guid.
		Files.createDirectories(dir.resolve("plugins/PluginMetrics"));
		Files.writeString(dir.resolve("plugins/PluginMetrics/config.yml"), "guid: [broken\n");
		Harness h = new Harness(dir.resolve("plugins").toFile()).config("state: false\ncommands", "state: true\ncommands").start().run("join Alex", "tick");
		assertEquals(1, web.posts.size());
		assertTrue(web.posts.get(0).matches("/plugin/RPG-NPC guid=.*&version=1.0&server=.*1.4.7.*&players=1"), web.posts.get(0));
		// 12000 ticks are ten minutes at 20 ticks a second.
		h.run("tick 12000");
		assertEquals(2, web.posts.size());
	}
}
