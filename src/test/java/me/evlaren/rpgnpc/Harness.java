package me.evlaren.rpgnpc;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Player;

import standin.Console;

/**
 * Test helper: the stand-in console with RPG-NPC, data files written before start, lines run as typed.
 */
class Harness {

	final Console console;
	final File folder;
	QuesterMain plugin;

	Harness(File pluginsFolder) {
		console = new Console(pluginsFolder);
		folder = new File(pluginsFolder, "RPG-NPC");
		folder.mkdirs();
		if (!Boolean.getBoolean("verbose")) {
			console.server.out = new PrintStream(OutputStream.nullOutputStream());
		}
	}

	/** Writes a data file of the plug-in, e.g. quest.yml, before or after start. */
	Harness file(String name, String contents) throws IOException {
		Files.write(new File(folder, name).toPath(), contents.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** Starts with the default config.yml where each pair of arguments replaces the first text with the second. */
	Harness config(String... replacements) throws IOException {
		String config = new String(getClass().getClassLoader().getResourceAsStream("config.yml").readAllBytes(), StandardCharsets.UTF_8);
		for (int i = 0; i < replacements.length; i += 2) {
			config = config.replace(replacements[i], replacements[i + 1]);
		}
		return file("config.yml", config);
	}

	Harness start() throws Exception {
		plugin = (QuesterMain) console.start();
		return this;
	}

	Harness run(String... lines) {
		for (String line : lines) {
			console.run(line);
		}
		return this;
	}

	Player player(String name) {
		return console.player(name);
	}

	List<String> messages(String name) {
		return player(name).messages;
	}

	/** The player's messages so far, colour codes dropped, one a line; and the list is emptied. */
	String take(String name) {
		String text = String.join("\n", messages(name)).replaceAll("\u00A7.", "");
		messages(name).clear();
		return text;
	}

	String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
	}
}
