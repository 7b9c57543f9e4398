/*
 * Keeps a book item and its BookMeta, fills the book's pages with a summary of a player's active
 * and completed quests, and hands the book out either free or for a price taken through the
 * economy hook. writeInformation gathers the quest data into one long string, and setPages cuts
 * that string into pages. The give methods then stamp the player's name and a fixed title, which
 * isPresent later matches when scanning an inventory. Every method edits listMeta and then writes
 * it back with setItemMeta, so the item carries the latest pages.
 */
package me.evlaren.rpgnpc.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.evlaren.rpgnpc.QuesterMain;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class QuestListBook {

  public QuesterMain plugin;
  private final ItemStack listBook;
  /**
   * Shared by all methods; edits reach listBook only through the setItemMeta calls that follow
   * them.
   */
  private final BookMeta listMeta;

  public QuestListBook(QuesterMain instance, ItemStack book) {
    plugin = instance;
    listBook = book;
    listMeta = (BookMeta) listBook.getItemMeta();
  }

  /**
   * Each "`"-separated piece is appended as one page after the existing ones. Unlike setPages, no
   * "<->" packing or 256-character limit is applied.
   */
  public void addPages(String newPages) {
    for (int i = 0; i < newPages.split("`").length; i++) {
      listMeta.addPage(newPages.split("`")[i]);
    }
    listBook.setItemMeta(listMeta);
  }

  /**
   * The author and title set here are what isPresent matches on. If the inventory is full, the
   * part addItem could not place is ignored.
   */
  public void giveBook(Player player) {
    listMeta.setAuthor(player.getName());
    listMeta.setTitle("Quest list");
    listBook.setItemMeta(listMeta);
    player.getInventory().addItem(listBook);
  }

  public void giveBookWithPay(Player player) {
    // The comparison is >=, so a balance exactly equal to the price is enough. When the player is
    // short, or the book does not fit, nothing is withdrawn.
    if (plugin.econ.getBalance(player.getName()) >= plugin.settings.getQueslistbookPrice()) {
      listMeta.setAuthor(player.getName());
      listMeta.setTitle("Quest list");
      listBook.setItemMeta(listMeta);
      // addItem returns the stacks that did not fit, so an empty map means the whole book was
      // placed.
      if (player.getInventory().addItem(listBook).isEmpty()) {
        plugin.econ.withdrawPlayer(player.getName(), plugin.settings.getQueslistbookPrice());
        player.sendMessage(ChatColor.GREEN + "Purchase completed!");
      } else {
        player.sendMessage(ChatColor.RED + "Purchase canceled! Your inventory is full");
      }
    } else {
      player.sendMessage(ChatColor.RED + 
          "Purchase canceled! You do not have enough " + plugin.econ.currencyNamePlural());
    }
  }

  /**
   * Checks every slot without stopping at the first match; a slot counts only if it is a written
   * book whose author is this player's name and whose title is "Quest list", case ignored.
   */
  public boolean isPresent(Player player) {
    boolean foundListBook = false;
    for (ItemStack is : player.getInventory().getContents()) {
      if ((is != null) && (is.getType() == Material.WRITTEN_BOOK)) {
        BookMeta bm = (BookMeta) is.getItemMeta();
        if ((bm.getAuthor() != null) && (bm.getTitle() != null) 
            && (bm.getAuthor().equalsIgnoreCase(player.getName())) 
            && (bm.getTitle().equalsIgnoreCase("Quest list"))) {
          foundListBook = true;
        }
      }
    }
    return foundListBook;
  }

  // Pages are separated by "`"; parts separated by "<->" are packed into book pages of at most 256 chars
  public void setPages(String newPages) {
    List<String> pageList = new ArrayList<String>();
    String[] pages = newPages.split("`");
    for (int i = 0; i < pages.length; i++) {
      int charCount = 0;
      String page = "";
      String[] currentPage = pages[i].split("<->");
      for (int j = 0; j < currentPage.length; j++) {
        String pagePart = currentPage[j];
        // The isEmpty check lets a part longer than 256 fill a page by itself instead of leaving
        // an empty page before it. Parts of 200, 100 and 50 characters give one page of 200 and
        // one of 150.
        if (charCount + pagePart.length() <= 256 || page.isEmpty()) {
          charCount += pagePart.length();
          page = page + pagePart;
        } else {
          pageList.add(page);
          charCount = pagePart.length();
          page = pagePart;
        }
      }
      // Closing the page after each section makes every "`" start a new book page. An empty
      // section still produces one empty page.
      pageList.add(page);
    }
    listMeta.setPages(pageList);
    listBook.setItemMeta(listMeta);
  }

  public void writeInformation(Player player) {
    // Sorts the player's quests into six groups (active or complete, times single, chain or timed)
    // by looking up each name's quest type. It then builds a "`"/"<->"-marked string and hands it
    // to setPages.
    QuestPlayer questPlayer = plugin.activePlayerManager.getActiveQuestPlayerByName(player.getName());
    List<String> activeQuests = questPlayer.getActiveQuests();
    List<String> completeQuests = questPlayer.getCompleteQuests();
    String newLine = ChatColor.WHITE + System.getProperty("line.separator") + ChatColor.BLACK;
    // Slots 0 to 2 count active single, chain and timed quests, and slots 3 to 5 count completed
    // ones; each count matches the size of its questDivider list. A quest of any other type lands
    // in no group.
    int[] count = new int[6];
    HashMap<String, List<String>> questDivider = new HashMap<String, List<String>>();
    questDivider.put("aS", new ArrayList<String>());
    questDivider.put("aC", new ArrayList<String>());
    questDivider.put("aT", new ArrayList<String>());
    questDivider.put("cS", new ArrayList<String>());
    questDivider.put("cC", new ArrayList<String>());
    questDivider.put("cT", new ArrayList<String>());
    for (int i = 0; i < activeQuests.size(); i++) {
      Quest quest = plugin.questManager.getQuestByName(activeQuests.get(i));
      if (quest.getType() == QuestType.SINGLE) {
        count[0] += 1;
        List<String> prev = questDivider.get("aS");
        // The bracketed number is the 1-based position in the whole active list, not within the
        // group. With active quests A (single), B (chain) and C (single), the single group shows
        // "A  (1)" and "C  (3)".
        prev.add(activeQuests.get(i).replace("_", " ") + "  (" + (i + 1) + ")");
        questDivider.put("aS", prev);
      } else if (quest.getType() == QuestType.CHAIN) {
        count[1] += 1;
        List<String> prev = questDivider.get("aC");
        prev.add(activeQuests.get(i).replace("_", " ") + "  (" + (i + 1) + ")");
        questDivider.put("aC", prev);
      } else if (quest.getType() == QuestType.TIMED) {
        count[2] += 1;
        List<String> prev = questDivider.get("aT");
        prev.add(activeQuests.get(i).replace("_", " ") + "  (" + (i + 1) + ")");
        questDivider.put("aT", prev);
      }
    }
    for (int i = 0; i < completeQuests.size(); i++) {
      Quest quest = plugin.questManager.getQuestByName(completeQuests.get(i));
      if (quest.getType() == QuestType.SINGLE) {
        count[3] += 1;
        List<String> prev = questDivider.get("cS");
        prev.add(completeQuests.get(i).replace("_", " "));
        questDivider.put("cS", prev);
      } else if (quest.getType() == QuestType.CHAIN) {
        count[4] += 1;
        List<String> prev = questDivider.get("cC");
        prev.add(completeQuests.get(i).replace("_", " "));
        questDivider.put("cC", prev);
      } else if (quest.getType() == QuestType.TIMED) {
        count[5] += 1;
        List<String> prev = questDivider.get("cT");
        prev.add(completeQuests.get(i).replace("_", " "));
        questDivider.put("cT", prev);
      }
    }
    // The string has four "`" sections: header with counts, active quests, completed quests and
    // cooldowns. Lines inside a section are "<->" parts that setPages may split across pages.
    String newPages = player.getName() + newLine;
    newPages = newPages + "<->" + ChatColor.GOLD + "Quest List Book" + newLine;
    newPages = newPages + "<->" + "-------------------" + newLine;
    // A maximum of -1 is shown as "*" instead of a number; the same rule is used on the
    // active-quests heading.
    newPages = newPages + "<->" + "Quest limit:           " 
        + (questPlayer.getMaximumAcceptedQuests() != -1 
            ? Integer.valueOf(questPlayer.getMaximumAcceptedQuests()) : "*") + newLine;
    newPages = newPages + "<->" + "Active quests:      " + questPlayer.getActiveQuests().size() 
        + newLine;
    newPages = newPages + "<->" + "Complete quests:   " + questPlayer.getCompleteQuests().size() 
        + newLine;
    newPages = newPages + "`" + ChatColor.GRAY + "Active Quests     " + ChatColor.BLACK;
    newPages = newPages + activeQuests.size() + "/" 
        + (questPlayer.getMaximumAcceptedQuests() != -1 
        ? Integer.valueOf(questPlayer.getMaximumAcceptedQuests()) : "*") + newLine;
    newPages = newPages + "<->" + ChatColor.DARK_GREEN + "■" + " " + "Single:           " 
        + count[0] + newLine;
    for (int i = 0; i < questDivider.get("aS").size(); i++) {
      // Every entry but the last gets "┣" and the last gets "┗", drawing a tree under the group
      // line.
      newPages = newPages + "<->" + (i != questDivider.get("aS").size() - 1 ? "┣" : "┗") 
          + " " + questDivider.get("aS").get(i) + newLine;
    }
    newPages = newPages + "<->" + ChatColor.GOLD + "■" + " " + "Chain:            " 
        + count[1] + newLine;
    for (int i = 0; i < questDivider.get("aC").size(); i++) {
      newPages = newPages + "<->" + (i != questDivider.get("aC").size() - 1 ? "┣" : "┗") 
          + " " + questDivider.get("aC").get(i) + newLine;
    }
    newPages = newPages + "<->" + ChatColor.DARK_BLUE + "■" + " " + "Timed:            " 
        + count[2] + newLine;
    for (int i = 0; i < questDivider.get("aT").size(); i++) {
      newPages = newPages + "<->" + (i != questDivider.get("aT").size() - 1 ? "┣" : "┗") 
          + " " + questDivider.get("aT").get(i) + newLine;
    }
    newPages = newPages + "`" + ChatColor.GRAY + "Complete Quests   " + ChatColor.BLACK 
        + completeQuests.size() + newLine;
    newPages = newPages + "<->" + ChatColor.DARK_GREEN + "■" + " " + "Single:             " 
        + count[3] + newLine;
    for (int i = 0; i < questDivider.get("cS").size(); i++) {
      newPages = newPages + "<->" + (i != questDivider.get("cS").size() - 1 ? "┣" : "┗") 
          + " " + questDivider.get("cS").get(i) + newLine;
    }
    newPages = newPages + "<->" + ChatColor.GOLD + "■" + " " + "Chain:              " 
        + count[4] + newLine;
    for (int i = 0; i < questDivider.get("cC").size(); i++) {
      newPages = newPages + "<->" + (i != questDivider.get("cC").size() - 1 ? "┣" : "┗") 
          + " " + questDivider.get("cC").get(i) + newLine;
    }
    newPages = newPages + "<->" + ChatColor.DARK_BLUE + "■" + " " + "Timed:              " 
        + count[5] + newLine;
    for (int i = 0; i < questDivider.get("cT").size(); i++) {
      newPages = newPages + "<->" + (i != questDivider.get("cT").size() - 1 ? "┣" : "┗") 
          + " " + questDivider.get("cT").get(i) + newLine;
    }
    newPages = newPages + "`" + ChatColor.GRAY + "Cooldowns    " 
        + ChatColor.BLACK + newLine;
    // Only completed timed quests appear here, each measured from the time stored for it by
    // getQuestTimer.
    for (int i = 0; i < completeQuests.size(); i++) {
      Quest quest = plugin.questManager.getQuestByName(completeQuests.get(i));
      if (quest.getType() == QuestType.TIMED) {
        // Both values are in milliseconds; what remains is shown in minutes, rounded up.
        long spendtime = (System.currentTimeMillis() 
            - questPlayer.getQuestTimer(completeQuests.get(i)));
        long cooldown = quest.getCooldown();
        // With a cooldown of 120000 and 30000 already spent, (90000 + 59999) / 60000 gives 2 Min;
        // once the remainder reaches zero or less, "Ready" is shown instead.
        newPages = newPages + "<->" + completeQuests.get(i)
            .replaceAll("_", " ") + " ➡ " + (cooldown - spendtime <= 0L 
            ? ChatColor.GREEN + "Ready ✔" + newLine 
            : ChatColor.DARK_RED + String.valueOf((cooldown - spendtime + 59999L) / 60000L) + " Min" + newLine);
      }
    }
    setPages(newPages);
  }
}
