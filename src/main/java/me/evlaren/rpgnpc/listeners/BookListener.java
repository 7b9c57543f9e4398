/*
 * Gives players the three quest books (list, log and info) on join, on respawn and when they
 * accept a quest, with each trigger switched by its own boolean config key under "books.". The
 * join and respawn paths build fresh book wrappers and hand out only the books that isPresent
 * reports missing. The accept path either hands out a new info book written for the accepted
 * quest, or rewrites the info book reached through QuestPlayer, or both.
 */
package me.evlaren.rpgnpc.listeners;

import me.evlaren.rpgnpc.QuesterMain;
import me.evlaren.rpgnpc.api.QuestInfoBook;
import me.evlaren.rpgnpc.api.QuestListBook;
import me.evlaren.rpgnpc.api.QuestLogBook;
import me.evlaren.rpgnpc.api.QuestPlayer;
import me.evlaren.rpgnpc.events.QuestAcceptEvent;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

public class BookListener implements Listener {

	/**
	 * Shared by every handler, which reads its config on each event, so setting changes apply to
	 * the next event without re-registering.
	 */
	private final QuesterMain plugin;

	public BookListener(QuesterMain questerMain) {
		this.plugin = questerMain;
	}

	/**
	 * Both checks run on every join, each under its own setting. A first-time player therefore
	 * passes through both, and each gives only the books the player does not hold yet.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void bookRespawnOnLogin(PlayerJoinEvent event) {
		// The plain-login check runs first, so when both settings are on, the first-login check
		// usually finds every book already present and gives nothing more.
		spawnOnLogin(event);
		spawnOnFirstLogin(event);
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void bookRespawnOnRespawn(PlayerRespawnEvent event) {
		if (plugin.config.getBoolean("books.global.respawn.onRespawn")) {
			giveMissingBooks(event.getPlayer());
		}
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void infoOnAccept(QuestAcceptEvent event) {
		// Spawning runs before refreshing, so with both settings on, the refresh lookup through
		// QuestPlayer happens after the new book is already in the inventory.
		spawnInfobookOnAccept(event);
		refreshInfobookOnAccept(event);
	}

	private void refreshInfobookOnAccept(QuestAcceptEvent event) {
		if (plugin.config.getBoolean("books.questinfobook.refresh.onAccept")) {
			Player player = event.getPlayer();
			// A new QuestPlayer is built on every accept; nothing is cached between events.
			QuestInfoBook questInfoBook = new QuestPlayer(plugin, player).getQuestInfoBook();
			questInfoBook.writeInformation(event.getQuest(), player);
		}
	}

	private void spawnInfobookOnAccept(QuestAcceptEvent event) {
		if (plugin.config.getBoolean("books.questinfobook.spawn.onAccept")) {
			Player player = event.getPlayer();
			System.out.println("Sup!!");
			// giveBook would write the introduction over the quest's pages, so the book is
			// signed, written and handed out here.
			ItemStack book = new ItemStack(Material.WRITTEN_BOOK, 1);
			// The wrapper and the inventory item share one ItemStack, so the meta set below
			// belongs to the stack handed out at the end.
			QuestInfoBook questInfoBook = new QuestInfoBook(plugin, book);
			questInfoBook.getBookMeta().setAuthor("The quest writer");
			questInfoBook.writeInformation(event.getQuest(), player);
			player.getInventory().addItem(book);
		}
	}

	private void spawnOnFirstLogin(PlayerJoinEvent event) {
		if (plugin.config.getBoolean("books.global.respawn.onFirstLogin")) {
			Player player = event.getPlayer();
			// If the player is new, give them the quest books.
			if (player.hasPlayedBefore() == false) {
				QuestInfoBook questInfoBook = new QuestInfoBook(plugin, new ItemStack(Material.WRITTEN_BOOK, 1));
				QuestLogBook questLogBook = new QuestLogBook(plugin, new ItemStack(Material.WRITTEN_BOOK, 1));
				QuestListBook questListBook = new QuestListBook(plugin, new ItemStack(Material.WRITTEN_BOOK, 1));
				// Gives books in the order list, log, info, the reverse of giveMissingBooks.
				if (questListBook.isPresent(player) == false) {
					questListBook.giveBook(player);
				}
				if (questLogBook.isPresent(player) == false) {
					questLogBook.giveBook(player);
				}
				if (questInfoBook.isPresent(player) == false) {
					questInfoBook.giveBook(player);
				}
			}
		}
	}

	private void spawnOnLogin(PlayerJoinEvent event) {
		if (plugin.config.getBoolean("books.global.respawn.onLogin")) {
			giveMissingBooks(event.getPlayer());
		}
	}

	private void giveMissingBooks(Player player) {
		// Every call builds new one-item written book stacks, and giveBook hands them out only
		// when the matching isPresent check fails.
		QuestInfoBook questInfoBook = new QuestInfoBook(plugin, new ItemStack(Material.WRITTEN_BOOK, 1));
		QuestLogBook questLogBook = new QuestLogBook(plugin, new ItemStack(Material.WRITTEN_BOOK, 1));
		QuestListBook questListBook = new QuestListBook(plugin, new ItemStack(Material.WRITTEN_BOOK, 1));
		// Only missing books are given, so repeated logins and respawns do not pile up copies.
		if (questInfoBook.isPresent(player) == false) {
			questInfoBook.giveBook(player);
		}
		if (questLogBook.isPresent(player) == false) {
			questLogBook.giveBook(player);
		}
		if (questListBook.isPresent(player) == false) {
			questListBook.giveBook(player);
		}
	}
}
