/*
 * Builds and hands out a written book that describes quests. One book item and its meta are kept
 * for the object's life. writeIntroduction or writeInformation composes the text, setPages splits
 * it into pages, and setItemMeta copies the meta back onto the item before it is given. In the
 * composed text "`" starts a new page section, and "<->" separates chunks that setPages packs into
 * pages of up to 256 characters. isPresent recognises a handed-out book by the author string the
 * give methods set.
 */
package me.evlaren.rpgnpc.api;

import java.util.ArrayList;
import java.util.List;

import me.evlaren.rpgnpc.QuesterMain;
import me.evlaren.rpgnpc.api.objectives.ObjectiveType;
import me.evlaren.rpgnpc.api.objectives.QuestObjective;
import me.evlaren.rpgnpc.api.objectives.WalkToObjective;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class QuestInfoBook {
	public QuesterMain plugin;
	private final ItemStack infoBook;
	private final BookMeta infoMeta;

	/**
	 * The cast requires the stack to carry BookMeta. Edits to infoMeta reach the item only when
	 * setItemMeta is called, as setPages and writeIntroduction do.
	 */
	public QuestInfoBook(QuesterMain instance, ItemStack book) {
		plugin = instance;
		infoBook = book;
		infoMeta = (BookMeta) infoBook.getItemMeta();
	}

	public BookMeta getBookMeta() {
		return infoMeta;
	}

	// gives the infobook to a player
	public void giveBook(Player player) {
		// Author and title must be set before writeIntroduction, because that call is what writes
		// the meta back onto the item. Any quest text written earlier is replaced by the
		// introduction.
		infoMeta.setAuthor("The quest writer");
		infoMeta.setTitle("No information");
		writeIntroduction();
		player.getInventory().addItem(infoBook);
	}

	// gives the infobook to a player if they can pay for it
	public void giveBookWithPay(Player player) {
		// The balance is checked first, and the withdrawal happens only after the book has been
		// added to the inventory; a book that does not fit costs nothing.
		if (plugin.econ.getBalance(player.getName()) >= this.plugin.settings
				.getQuesinfobookPrice()) {
			infoMeta.setAuthor("The quest writer");
			infoMeta.setTitle("No information");
			writeIntroduction();
			// addItem returns the stacks that did not fit, so an empty map means the whole book
			// was placed.
			if (player.getInventory().addItem(infoBook).isEmpty()) {
				this.plugin.econ.withdrawPlayer(player.getName(),
						this.plugin.settings.getQuesinfobookPrice());
				player.sendMessage(ChatColor.GREEN + "Purchase completed!");
			} else
				player.sendMessage(ChatColor.RED + "Purchase canceled! Your inventory is full");
		} else
			player.sendMessage(ChatColor.RED
					+ "Purchase canceled! You do not have enough "
					+ this.plugin.econ.currencyNamePlural());
	}

	/**
	 * Scans the whole inventory without stopping early. It returns true if any written book has a
	 * title and an author equal to "The quest writer", ignoring case.
	 */
	public boolean isPresent(Player player) {
		boolean foundInfoBook = false;
		for (ItemStack is : player.getInventory().getContents())
			if ((is != null) && (is.getType() == Material.WRITTEN_BOOK)) {
				BookMeta bm = (BookMeta) is.getItemMeta();

				if ((bm.getAuthor() != null) && (bm.getTitle() != null)
						&& (bm.getAuthor().equalsIgnoreCase("The quest writer"))) {
					foundInfoBook = true;
				}
			}
		return foundInfoBook;
	}

	// formats the info for the bookmeta
	public void setPages(String newPages) {
		List<String> pageList = new ArrayList<String>();
		// Each "`" section always starts at least one new page.
		String[] pages = newPages.split("`");
		for (int i = 0; i < pages.length; i++) {
			int charCount = 0;
			String page = "";
			String[] currentPage = pages[i].split("<->");

			for (int j = 0; j < currentPage.length; j++) {
				String pagePart = currentPage[j];

				// Chunks are appended while the running length stays within 256; counts include
				// colour codes, which are two characters each. For example, chunks of 200, 100 and
				// 30 give a page of 200, then a page of 130. A chunk longer than 256 is still
				// taken when the page is empty, so no empty page is emitted.
				if (charCount + pagePart.length() <= 256 || page.isEmpty()) {
					charCount += pagePart.length();
					page = page + pagePart;
				} else {
					pageList.add(page);
					charCount = pagePart.length();
					page = pagePart;
				}
			}

			// Flushes the last partial page of the section.
			pageList.add(page);
		}
		infoMeta.setPages(pageList);
		infoBook.setItemMeta(infoMeta);
	}

	// generates the information for the infobook
	public void writeInformation(Quest quest, Player player) {
		String questname = quest.getName();
		// The player's active-quest record is used only further down, while the quest is not yet
		// complete.
		QuestPlayer questPlayer = this.plugin.activePlayerManager
				.getActiveQuestPlayerByName(player.getName());
		this.infoMeta.setTitle(questname.replaceAll("_", " "));
		// Each line break resets the colour to white across the break, then black for the
		// following text.
		String newLine = ChatColor.WHITE
				+ System.getProperty("line.separator") + ChatColor.BLACK;
		List<QuestObjective> objectiveList = quest.getObjectives();
		// The first section holds the quest name and its type as two chunks, so they may split
		// across pages.
		String newPages = ChatColor.GOLD + questname.replaceAll("_", " ")
				+ newLine + "<->" + "Quest type: " + quest.getType().getName()
				+ newLine;
		for (int i = 0; i < objectiveList.size(); i++) {
			String[] cw;
			QuestObjective questObjective = objectiveList.get(i);
			// Each objective opens its own page section with a numbered heading.
			newPages += "`" + ChatColor.UNDERLINE + "      Objective "
					+ (i + 1) + "      " + newLine;
			// Turns the objective type name into a verb; for example, "killmob" becomes "kill".
			newPages += "<->You have to "
					+ ChatColor.DARK_AQUA
					+ questObjective.getType().getName()
							.replace("killmob", "kill")
							.replace("killplayer", "kill")
							.replace("castbobber", "catch")
							.replace("WalkTo", "walk to") + newLine;

			if ((questObjective.getType() == ObjectiveType.KILLMOB)
					|| (questObjective.getType() == ObjectiveType.TAME)) {
				newPages += "<->"
						+ ChatColor.DARK_AQUA
						+ String.valueOf(questObjective.getAmount())
						+ " "
						+ questObjective.getGoal()
						+ "('s)" + newLine;
			} else if (questObjective.getType() == ObjectiveType.KILLPLAYER) {
				// A goal of "*" means any player, shown as a count; otherwise the named player is
				// shown with a repeat count.
				newPages += "<->"
						+ (questObjective.getGoal().equals("*") ? ChatColor.DARK_AQUA
								+ String.valueOf(questObjective.getAmount())
								+ " players" + newLine
								: ChatColor.DARK_AQUA + questObjective.getGoal()
										+ " " + questObjective.getAmount()
										+ "time(s)" + newLine);
			} else if (questObjective.getType() == ObjectiveType.CASTBOBBER) {
				newPages += "<->"
						+ ChatColor.DARK_AQUA
						+ String.valueOf(questObjective.getAmount())
						+ " "
						+ questObjective.getGoal()
						+ "('s)"
						+ ChatColor.BLACK + " with your rod" + newLine;
			} else if (questObjective.getType() == ObjectiveType.WALKTO) {
				WalkToObjective walkToObjective = (WalkToObjective) questObjective;
				newPages += "<->"
						+ ChatColor.DARK_AQUA
						+ walkToObjective.getLocationName()
						+ ChatColor.BLACK
						+ (walkToObjective.getShowCoordinates() ? " Located at:"
								: "") + newLine;
				if (walkToObjective.getShowCoordinates()) {
					// The corners are stored as "x:y:z" text, and the midpoint is found by integer
					// division. For example, left 10:64:-3 and right 21:70:5 give X: 15 Y: 67 Z:
					// 1.
					String leftLocation[] = ((String) walkToObjective
							.getLeftLocation()).split(":");
					String rightLocation[] = ((String) walkToObjective
							.getRightLocation()).split(":");
					String middleLocation = "X: "
							+ ((Integer.parseInt(leftLocation[0]) + Integer
									.parseInt(rightLocation[0])) / 2) + " Y: "
							+ ((Integer.parseInt(leftLocation[1]) + Integer
									.parseInt(rightLocation[1])) / 2) + " Z: "
							+ ((Integer.parseInt(leftLocation[2]) + Integer
									.parseInt(rightLocation[2])) / 2);
					newPages += "<->" + middleLocation + newLine;
				}

			} else {
				newPages = newPages
						+ "<->"
						+ ChatColor.DARK_AQUA
						+ questObjective.getAmount()
						+ " "
						+ this.plugin.tool.getItemName(questObjective.getGoal())
						+ "('s)" + newLine;
				newPages += "<->With id: " + ChatColor.DARK_AQUA
						+ questObjective.getGoal() + newLine;

			}

			// list the objective rewards
			List<String> objectiveRewardList = questObjective.getRewards();

			// Each reward is colon-separated, with its first field a type code: p, e, b or exp.
			// Other codes add no line. For a block, "b:264:5" shows 5 of item 264, while
			// "b:35:14:2" takes the amount from the fourth field and shows the id as 35:14.
			for (int a = 0; a < objectiveRewardList.size(); a++) {
				cw = objectiveRewardList.get(a).split(":");
				String type = cw[0];
				if (type.equalsIgnoreCase("p")) {
					newPages += "<->You will get the permission: "
							+ ChatColor.DARK_AQUA + cw[1]
							+ newLine;
				} else if (type.equalsIgnoreCase("e")) {
					newPages = newPages
							+ "<->You will get " + ChatColor.DARK_AQUA
							+ cw[1] + " "
							+ this.plugin.econ.currencyNamePlural() + newLine;
				} else if (type.equalsIgnoreCase("b")) {
					if (cw.length == 3) {
						newPages = newPages
								+ "<->You will get "
								+ ChatColor.DARK_AQUA
								+ cw[2]
								+ " "
								+ this.plugin.tool.getItemName(cw[1]) + newLine;
					} else if (cw.length == 4) {
						newPages = newPages
								+ "<->You will get "
								+ ChatColor.DARK_AQUA
								+ cw[3]
								+ " "
								+ this.plugin.tool.getItemName(cw[1]) + " with the id: "
								+ cw[1] + ":" + cw[2]
								+ newLine;
					}
				} else if (type.equalsIgnoreCase("exp")) {
					// The second field picks the unit: "l" means levels, anything else means raw
					// experience.
					newPages = newPages
							+ "<->You will get " + ChatColor.DARK_AQUA
							+ cw[2]
							+ " "
							+ (cw[1]
									.equalsIgnoreCase("l") ? " Experience levels"
									: " Experience") + newLine;

				}

			}

			// A completed quest shows COMPLETED. An active quest shows met or unmet with progress.
			// Otherwise the quest is not taken yet and shows 0 progress.
			if (!quest.isComplete(player.getName())) {
				if (questPlayer.hasActiveQuest(quest.getName())) {
					if (questObjective.isObjectiveMet(player))
						newPages += "<->This objective is: "
								+ ChatColor.DARK_GREEN + "COMPLETE" + newLine;
					else {
						newPages += "<->This objective is: "
								+ ChatColor.DARK_RED + "INCOMPLETE" + newLine;
						// COLLECT objectives show no progression line.
						if (questObjective.getType() != ObjectiveType.COLLECT) {

							// The hook is keyed by the lower-cased type and goal. Walk-to
							// objectives add the quest name and the objective index, so the same
							// location in different quests or positions is tracked separately.
							// Only the part before "/" is read as the count.
							String[] progressionSplit = !(questObjective instanceof WalkToObjective) ? questPlayer
									.getObjectiveHook(
											questObjective.getType().getName().toLowerCase(),
											questObjective.getGoal().toLowerCase()).split("/")
									: questPlayer
											.getObjectiveHook(
													questObjective.getType()
															.getName().toLowerCase(),
													questObjective.getGoal()
															+ "-"
															+ quest.getName()
															+ "-"
															+ Integer
																	.toString(i))
											.split("/");
							// The shown count is capped at the goal amount; a hook of "12/…" with
							// an amount of 10 shows "10 / 10".
							String progression = Integer
									.parseInt(progressionSplit[0]) > questObjective
									.getAmount() ? questObjective.getAmount()
									+ " / " + questObjective.getAmount()
									: progressionSplit[0] + " / "
											+ questObjective.getAmount();
							newPages += "<->Progression: "
									+ ChatColor.DARK_RED + progression + newLine;
						}
					}
				} else
					newPages += "<->Progression: " + ChatColor.DARK_RED + "0 / "
							+ questObjective.getAmount() + newLine;
			} else {
				newPages += "<->This objective is: " + ChatColor.DARK_GREEN
						+ "COMPLETED" + newLine;
			}

			if (questObjective.isRequired())
				newPages += "<->This objective is: " + ChatColor.DARK_GREEN
						+ "Required" + newLine;
			else
				newPages += "<->This objective is: " + ChatColor.DARK_RED
						+ "Not required" + newLine;
		}

		// The heading depends only on hasAcceptTriggers. Penalty, reward and teleport lines below
		// are appended whether or not it was added.
		if (quest.hasAcceptTriggers()) {
			newPages += "`" + ChatColor.UNDERLINE + "      On Accept      "
					+ newLine;
		}

		String[] cw;
		if (quest.getOnAcceptPenalties().size() != 0) {
			List<String> onAcceptPenalties = quest.getOnAcceptPenalties();
			// A first entry of "no" suppresses the heading. That entry splits to a single field,
			// matches no type code and adds nothing.
			if (!onAcceptPenalties.get(0).equalsIgnoreCase("no")) {
				newPages += "<->You need:" + newLine;
			}
			for (int i = 0; i < onAcceptPenalties.size(); i++) {
				cw = onAcceptPenalties.get(i).split(":");
				String type = cw[0];
				if (type.equalsIgnoreCase("p")) {
					newPages += "<->The permission: " + ChatColor.DARK_AQUA
							+ cw[1] + newLine;
				} else if (type.equalsIgnoreCase("e")) {
					newPages = newPages + "<->To pay " + ChatColor.DARK_AQUA
							+ cw[1] + " "
							+ this.plugin.econ.currencyNamePlural() + newLine;
				} else if (type.equalsIgnoreCase("b")) {
					if (cw.length == 3) {
						newPages = newPages
								+ "<->To give "
								+ ChatColor.DARK_AQUA
								+ cw[2]
								+ " "
								+ this.plugin.tool.getItemName(cw[1]) + newLine;
					} else if (cw.length == 4) {
						newPages = newPages
								+ "<->To give "
								+ ChatColor.DARK_AQUA
								+ cw[3]
								+ " "
								+ this.plugin.tool.getItemName(cw[1]) + " with the id: "
								+ cw[1] + ":" + cw[2]
								+ newLine;
					}
				} else if (type.equalsIgnoreCase("exp")) {
					newPages = newPages
							+ "<->You will lose " + ChatColor.DARK_AQUA
							+ cw[2]
							+ " "
							+ (cw[1]
									.equalsIgnoreCase("l") ? " Experience levels"
									: " Experience") + newLine;

				}

			}
		}

		// Same layout as the penalties, phrased as gains.
		if (quest.getOnAcceptRewards().size() != 0) {
			List<String> onAcceptRewards = quest.getOnAcceptRewards();
			if (!onAcceptRewards.get(0).equalsIgnoreCase("no")) {
				newPages += "<->You will receive:" + newLine;
			}
			for (int i = 0; i < onAcceptRewards.size(); i++) {
				cw = onAcceptRewards.get(i).split(":");
				String type = cw[0];
				if (type.equalsIgnoreCase("p")) {
					newPages += "<->The permission: " + ChatColor.DARK_AQUA
							+ ChatColor.GREEN + cw[1] + newLine;
				} else if (type.equalsIgnoreCase("e")) {
					newPages += "<->" + ChatColor.DARK_AQUA + cw[1] + " "
							+ this.plugin.econ.currencyNamePlural() + newLine;
				} else if (type.equalsIgnoreCase("b")) {
					if (cw.length == 3) {
						newPages += "<->" + ChatColor.DARK_AQUA + cw[2]
								+ " "
								+ this.plugin.tool.getItemName(cw[1]) + newLine;
					} else if (cw.length == 4) {
						newPages += "<->"
								+ ChatColor.DARK_AQUA
								+ cw[3]
								+ " "
								+ this.plugin.tool.getItemName(cw[1]) + " with the id: "
								+ cw[1] + ":" + cw[2]
								+ newLine;
					}
				} else if (type.equalsIgnoreCase("exp")) {
					newPages = newPages
							+ "<->You will get " + ChatColor.DARK_AQUA
							+ cw[2]
							+ " "
							+ (cw[1]
									.equalsIgnoreCase("l") ? " Experience levels"
									: " Experience") + newLine;

				}

			}

		}

		if (quest.getOnAcceptTeleport() != null) {
			newPages += "<->You " + ChatColor.DARK_GREEN + "WILL "
					+ ChatColor.BLACK + "be teleported" + newLine;
		}

		// Here the heading appears whenever drop penalties exist. The "You need:" line has no
		// chunk marker, so it joins the heading's chunk.
		if (quest.getOnDropPenalties().size() != 0) {
			newPages += "`" + ChatColor.UNDERLINE + "       On Drop       "
					+ newLine;
			List<String> onDropPenalties = quest.getOnDropPenalties();
			if (!onDropPenalties.get(0).equalsIgnoreCase("no")) {
				newPages += "You need:" + newLine;
			}
			for (int i = 0; i < onDropPenalties.size(); i++) {
				cw = onDropPenalties.get(i).split(":");
				String type = cw[0];
				if (type.equalsIgnoreCase("p")) {
					newPages += "<->The permission: " + ChatColor.DARK_AQUA
							+ cw[1] + newLine;
				} else if (type.equalsIgnoreCase("e")) {
					newPages = newPages + "<->To pay " + ChatColor.DARK_AQUA
							+ cw[1] + " "
							+ this.plugin.econ.currencyNamePlural() + newLine;
				} else if (type.equalsIgnoreCase("b")) {
					if (cw.length == 3) {
						newPages = newPages
								+ "<->To give "
								+ ChatColor.DARK_AQUA
								+ cw[2]
								+ " "
								+ this.plugin.tool.getItemName(cw[1]) + newLine;
					} else if (cw.length == 4) {
						newPages = newPages
								+ "<->To give "
								+ ChatColor.DARK_AQUA
								+ cw[3]
								+ " "
								+ this.plugin.tool.getItemName(cw[1]) + " with the id: "
								+ cw[1] + ":" + cw[2]
								+ newLine;
					}
				} else if (type.equalsIgnoreCase("exp")) {
					newPages = newPages
							+ "<->You will lose " + ChatColor.DARK_AQUA
							+ cw[2]
							+ " "
							+ (cw[1]
									.equalsIgnoreCase("l") ? " Experience levels"
									: " Experience") + newLine;

				}

			}

		}

		if (quest.getOnDropTeleport() != null) {
			newPages += "<->You " + ChatColor.DARK_GREEN + "WILL "
					+ ChatColor.BLACK + "be teleported" + newLine;
		}

		// The On Complete section exists only when a completion teleport is set.
		if (quest.getOnCompleteTeleport() != null) {
			newPages = newPages + "`" + ChatColor.UNDERLINE
					+ "      On Complete      " + newLine;
			newPages = newPages + "<->You " + ChatColor.DARK_GREEN + "WILL "
					+ ChatColor.BLACK + "be teleported" + newLine;
		}
		// Splits the text into pages and writes the meta, including the title set above, back onto
		// the item.
		setPages(newPages);
	}

	// generates the introduction for the information book
	public void writeIntroduction() {
		// Unlike the quest text, each line break here is preceded by padding spaces.
		String newLine = "            " + ChatColor.WHITE
				+ System.getProperty("line.separator") + ChatColor.BLACK;
		String newPages = ChatColor.RED + "The quest info book is EMPTY! "
				+ ChatColor.BLACK
				+ newLine
				+ "Go to a quest giver and type"
				+ ChatColor.GREEN
				+ " -info "
				+ ChatColor.BLACK
				+ "to add the quest details "
				+ newLine
				+ " or use "
				+ ChatColor.GREEN
				+ "/Quest info <Number> "
				+ ChatColor.BLACK
				+ "Where "
				+ ChatColor.GREEN + "<Number> " + ChatColor.BLACK
				+ "corresponds with the number in your quest list book";
		// Sets the text as a single page directly, so no 256-character splitting happens.
		infoMeta.setPages(newPages);
		// Needed so the item carries the new page, and the author and title that giveBook set
		// before calling this.
		infoBook.setItemMeta(infoMeta);
	}
}
