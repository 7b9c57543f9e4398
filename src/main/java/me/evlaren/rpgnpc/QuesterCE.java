/*
 * Routes the plugin's chat commands: one root command (registered as rpg, rp or rn) handles the
 * admin tools, and the labels quest, q and aquest handle player quest actions. Most admin
 * subcommands only put the sender's name into a per-player step map at step 0 and print a prompt.
 * Other parts of the plugin read those maps to continue the dialogue. The file and reload
 * subcommands call the YAML bridge and the managers directly. Player quest numbers are 1-based in
 * chat and converted to 0-based indexes for the active quest list. Book purchases with a non-zero
 * price are held in step maps until the player answers Yes or No.
 */
package me.evlaren.rpgnpc;

import java.util.Set;

import me.evlaren.rpgnpc.api.Quest;
import me.evlaren.rpgnpc.api.QuestInfoBook;
import me.evlaren.rpgnpc.api.QuestListBook;
import me.evlaren.rpgnpc.api.QuestLogBook;
import me.evlaren.rpgnpc.api.QuestPlayer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit command executor for both command groups. Returning false from onCommand makes Bukkit
 * print the usage text registered for the command.
 */
public class QuesterCE implements CommandExecutor {

    /**
     * Static, so every instance shares one plugin reference, and the most recent constructor call
     * sets it. The handlers reach all shared state through it: step maps, config, managers and the
     * YAML bridge.
     */
    public static QuesterMain plugin;

    public QuesterCE(QuesterMain instance) {
        plugin = instance;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd,
            String commandLabel, String[] args) {
        // Matched on the registered command name, so any alias Bukkit maps to rpg, rp or rn also
        // lands here. The quest block further down matches the typed label instead.
        if (cmd.getName().equalsIgnoreCase("rpg")||cmd.getName().equalsIgnoreCase("rp")||cmd.getName().equalsIgnoreCase("rn")) {
            // With no arguments, control skips to the return false below, and Bukkit shows the
            // usage text.
            if(args.length>=1) {
                if(args[0].equalsIgnoreCase("questcreate")||args[0].equalsIgnoreCase("qc")) {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("This command can only be run by a player.");
                        return true;
                    }
                    // Quest creation and NPC creation exclude each other. Starting one first stops
                    // the other if this player is still listed in it.
                    Player p = (Player) sender;
                    if(plugin.pclistener.npccreators.get(p.getName())!=null)
                        plugin.pclistener.stopNPCCreator(p);
                    p.sendMessage(ChatColor.DARK_BLUE+"Quest creation mode: "+ChatColor.GREEN+"Enabled");
                    // Step 0 of the quest creator, keyed by player name. The prompt right after it
                    // asks for the quest name that this step waits for.
                    plugin.var.questcreators.put(p.getName(),0);
                    p.sendMessage(ChatColor.YELLOW+"|| Please Insert the questname");
                    return true;
                }
                else if(args[0].equalsIgnoreCase("npccreate")||args[0].equalsIgnoreCase("nc")) {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("This command can only be run by a player.");
                        return true;
                    }
                    Player p = (Player) sender;
                    if(plugin.var.questcreators.get(p.getName())!=null)
                        plugin.pclistener.stopQuestCreator(p);
                    p.sendMessage(ChatColor.DARK_BLUE+"NPC creation mode: "+ChatColor.GREEN+"Enabled");
                    // Mirrors the quest creator branch. Any running quest creator is stopped
                    // first, then the player is put at step 0 of the NPC creator.
                    plugin.pclistener.npccreators.put(p.getName(),0);
                    p.sendMessage(ChatColor.YELLOW+"|| Please Insert the npc name");
                    return true;
                }
                else if(args[0].equalsIgnoreCase("questedit")||args[0].equalsIgnoreCase("qe")) {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("This command can only be run by a player.");
                        return true;
                    }
                    Player p = (Player) sender;
                    p.sendMessage(ChatColor.DARK_BLUE+"Quest editing mode: "+ChatColor.GREEN+"Enabled");
                    // Unlike the creation modes, quest editing does not stop a running creator. It
                    // only adds the player at step 0.
                    plugin.var.questedit.put(p.getName(),0);
                    p.sendMessage(ChatColor.YELLOW+"|| Please Insert the quest name");
                    return true;
                }
                else if(args[0].equalsIgnoreCase("load")||args[0].equalsIgnoreCase("l")) {
                    // The load, save and reload branches need exactly two arguments. Any other
                    // count or an unknown file name breaks out of the chain to the final return
                    // false, so Bukkit shows usage. These branches run for the console as well as
                    // players.
                    if(args.length==2) {
                        if(args[1].equalsIgnoreCase("users")) {
                            plugin.ybridge.loadUsersYaml();
                            sender.sendMessage(ChatColor.GREEN+"User file was loaded!");
                            return true;
                        }
                        else if(args[1].equalsIgnoreCase("quests")) {
                            plugin.ybridge.loadQuestYaml();
                            sender.sendMessage(ChatColor.GREEN+"Quest file was loaded!");
                            return true;
                        }
                        else if(args[1].equalsIgnoreCase("npcfile")) {
                            plugin.ybridge.loadNpcsYaml();
                            sender.sendMessage(ChatColor.GREEN+"Npc file was loaded!");
                            return true;
                        }
                        else if(args[1].equalsIgnoreCase("Config")) {
                            plugin.ybridge.loadConfigYaml();
                            sender.sendMessage(ChatColor.GREEN+"Config file was loaded!");
                            return true;
                        }
                    }
                }
                else if(args[0].equalsIgnoreCase("save")||args[0].equalsIgnoreCase("s")) {
                    if(args.length==2) {
                        if(args[1].equalsIgnoreCase("users")) {
                            // Users are saved through the active player manager, not the YAML
                            // bridge that the load and reload branches use.
                            plugin.activePlayerManager.savePlayers();
                            sender.sendMessage(ChatColor.GREEN+"User file was saved!");
                            return true;
                        }
                        else if(args[1].equalsIgnoreCase("quests")) {
                            plugin.ybridge.saveQuestYaml();
                            sender.sendMessage(ChatColor.GREEN+"Quest file was saved!");
                            return true;
                        }
                        else if(args[1].equalsIgnoreCase("npcfile")) {
                            plugin.ybridge.saveNpcsYaml();
                            sender.sendMessage(ChatColor.GREEN+"Npc file was saved!");
                            return true;
                        }
                    }
                }
                else if(args[0].equalsIgnoreCase("reload")||args[0].equalsIgnoreCase("rl")) {
                    if(args.length==2) {
                        if(args[1].equalsIgnoreCase("users")) {
                            // Writes the current user data before reading the file back, so
                            // changes made in memory are kept across the reload.
                            plugin.ybridge.saveUsersYaml();
                            plugin.ybridge.loadUsersYaml();
                            sender.sendMessage(ChatColor.GREEN+"User file was reloaded!");
                            return true;
                        }
                        else if(args[1].equalsIgnoreCase("quests")) {
                            // Quests are reloaded by the quest manager in one call, with no
                            // separate save step here.
                            plugin.questManager.reloadQuests();
                            sender.sendMessage(ChatColor.GREEN+"Quest file was reloaded!");
                            return true;
                        }
                        else if(args[1].equalsIgnoreCase("npcfile")) {
                            plugin.ybridge.saveNpcsYaml();
                            plugin.ybridge.loadNpcsYaml();
                            sender.sendMessage(ChatColor.GREEN+"Npc file was reloaded!");
                            return true;
                        }
                        else if(args[1].equalsIgnoreCase("Config")) {
                            plugin.ybridge.saveConfigYaml();
                            plugin.ybridge.loadConfigYaml();
                            sender.sendMessage(ChatColor.GREEN+"Config file was reloaded!");
                            return true;
                        }
                        else if(args[1].equalsIgnoreCase("npcs")) {
                            // Unloads the current NPCs before loading them again from the NPC
                            // data.
                            plugin.questNPCManager.unloadNPCs();
                            plugin.questNPCManager.loadNPCs();
                            sender.sendMessage(ChatColor.GREEN+"Npcs were reloaded!");
                            return true;
                        }
                    }
                }
                else if(args[0].equalsIgnoreCase("NPCedit")||args[0].equalsIgnoreCase("ne")) {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("This command can only be run by a player.");
                        return true;
                    }
                    Player p = (Player) sender;
                    p.sendMessage(ChatColor.DARK_BLUE+"NPC editing mode: "+ChatColor.GREEN+"Enabled");
                    // The player is put at step 0 of NPC editing. The message then names the
                    // configured tool, read as an integer from settings.tool, that must be used to
                    // right-click the NPC.
                    plugin.pclistener.npcEdit.put(p.getName(),0);
                    p.sendMessage(ChatColor.YELLOW+"|| Please rightclick a NPC with tool: " 
                            +ChatColor.WHITE+plugin.config.getInt("settings.tool")
                            +ChatColor.YELLOW+" to start editing.");
                    return true;
                }
                else if(args[0].equalsIgnoreCase("list")||args[0].equalsIgnoreCase("li")) {
                    // The top-level keys of the quest section are the quest names, and they are
                    // paged five per page.
                    final Set<String> quests = plugin.quest.getConfigurationSection("quest.").getKeys(false);
                    // The page argument is zero-based: "list 0" (or no argument) shows the first
                    // page, printed as 1 in the header. A non-integer argument is ignored and page
                    // 0 is shown.
                    int list= 0;
                    if(args.length==2)
                        if(plugin.tool.isInteger(args[1], null))
                            list = Integer.parseInt(args[1]);
                    // Ceiling of size/5 by integer division. For 12 quests, (12-1)/5+1 = 2+1 = 3
                    // pages. For 0 quests, Java truncates -1/5 to 0, giving 1 page, so page 0
                    // prints a header with no entries.
                    final int pages = (quests.size()-1)/5+1;
                    if(list >= 0 && list < pages) {
                        sender.sendMessage(ChatColor.GREEN+"------["+ChatColor.RED
                                +"Quests "+ChatColor.WHITE+"("
                                +(list+1)+"/"+pages+") "
                                +ChatColor.GREEN+"]------");
                        // Covers slots list*5 to list*5+4. On page 2 of 12 quests, i runs from 10
                        // to 14, and only 10 and 11 exist. They print as entries 11 and 12 because
                        // the shown number is i+1.
                        for(int i=list*5;i<(list*5)+5;i++) {
                            if(i<quests.size()) {
                                // Only keys without a dot are printed. A skipped key still uses up
                                // its slot on the page and its number.
                                if(quests.toArray()[i].toString().split("\\.").length==1)
                                    sender.sendMessage("[ "+ChatColor.YELLOW+(i+1)+ChatColor.WHITE+" ] "
                                    +quests.toArray()[i].toString());
                            }
                        }
                    }
                    else {
                        // The page count shown here is the highest valid page argument plus one.
                        sender.sendMessage(ChatColor.DARK_RED+"Only: "+ChatColor.WHITE
                                +pages+ChatColor.DARK_RED
                                +" lists available! (Total amount of quests: "
                                +ChatColor.WHITE+quests.size()+ChatColor.DARK_RED+")");
                    }
                    return true;
                }
                else {
                    // Any unknown first argument is answered here and returns true, so Bukkit's
                    // usage text is not shown.
                    sender.sendMessage(ChatColor.RED+"Your input: "+ChatColor.WHITE
                            +args[0]+ChatColor.RED+" was incorrect, no such Command");
                    return true;
                }
            }
            return false;
        }
        // Matched on the label the sender typed, not the registered command name. This block is
        // only reached when the root command check above did not match.
        if(commandLabel.equalsIgnoreCase("quest")||commandLabel.equalsIgnoreCase("q")
                ||commandLabel.equalsIgnoreCase("aquest")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
                return true;
            }
            // Every branch below needs a Player, because it reads that player's quest data or
            // gives items.
            Player p = (Player) sender;
            if(args.length>=1) {
                if(args[0].equalsIgnoreCase("drop")||args[0].equalsIgnoreCase("d")) {
                    if(args.length==2) {
                        // The number is the quest's 1-based position in the player's active quest
                        // list.
                        if(plugin.tool.isInteger(args[1], null)) {
                            QuestPlayer qp = plugin.activePlayerManager.getActiveQuestPlayerByName(p.getName());
                            // Valid range is 1 to the number of active quests. With 3 active
                            // quests, "drop 3" selects index 2, while "drop 0" and "drop 4" get
                            // the else message.
                            if(Integer.parseInt(args[1])>0 && Integer.parseInt(args[1])<=qp.getActiveQuests().size()) {
                                Quest quest = plugin.questManager.getQuestByName(qp.getActiveQuestName(Integer.parseInt(args[1])-1));
                                // A quest with no drop teleport is dropped at once. Otherwise the
                                // drop waits for a confirmation answer.
                                if(quest.getOnDropTeleport()==null)
                                    quest.dropQuest(p);
                                else {
                                    // Step 0 of the deletion dialogue, and the quest to drop is
                                    // stored under the same player name, so a later Yes or No can
                                    // find it.
                                    plugin.var.deletionstep.put(p.getName(),0);
                                    plugin.var.deletioninput.put(p.getName(),quest);
                                    p.sendMessage(ChatColor.YELLOW+"|| You will be teleported, are you sure?");
                                    p.sendMessage(ChatColor.YELLOW+"||"+ChatColor.YELLOW+"|| "+ChatColor.GREEN
                                            +" Yes"+ChatColor.WHITE+"/"+ChatColor.RED+"No");
                                }
                                return true;
                            }
                            else {
                                p.sendMessage(ChatColor.DARK_RED+"You don't have any active quests!");
                                return true;
                            }
                        }
                        else {
                            p.sendMessage(ChatColor.DARK_RED+"Your input was not a number!");
                            return true;
                        }
                    }
                    else {
                        p.sendMessage(ChatColor.DARK_RED+"You must specify the quest number!");
                        return true;
                    }
                }
                else if(args[0].equalsIgnoreCase("list")||args[0].equalsIgnoreCase("l")) {
                    // A price of exactly 0 gives the book for free straight away. Any other value
                    // starts a purchase confirmation instead.
                    if(plugin.config.getDouble("books.questlistbook.price")==0) {
                        // Each call builds a fresh single written book and hands it to the player.
                        QuestListBook qlb = new QuestListBook(plugin,
                                new ItemStack(Material.WRITTEN_BOOK,1));
                        qlb.giveBook(p);
                        p.sendMessage(ChatColor.GREEN+"You received a quest list book!");
                        return true;
                    }
                    else {
                        // Puts the player at step 0 of the list book purchase. The price and the
                        // economy's plural currency name are shown with a Yes/No prompt.
                        plugin.var.liststep.put(p.getName(),0);
                        p.sendMessage(ChatColor.YELLOW+"|| Are you sure you want to purchase a Quest list book?");
                        p.sendMessage(ChatColor.YELLOW+"|| Price: "+ChatColor.GREEN
                                +plugin.config.getDouble("books.questlistbook.price")+" "
                                +plugin.econ.currencyNamePlural()
                                +ChatColor.YELLOW+" || "+ChatColor.GREEN+" Yes"
                                +ChatColor.WHITE+"/"+ChatColor.RED+"No");
                        return true;
                    }
                }
                else if(args[0].equalsIgnoreCase("log")||args[0].equalsIgnoreCase("l")) {
                    // Same free-or-confirm pattern as the list book, using the log book price and
                    // the log step map.
                    if(plugin.config.getDouble("books.questlogbook.price")==0) {
                        QuestLogBook ilb = new QuestLogBook(plugin,
                                new ItemStack(Material.WRITTEN_BOOK,1));
                        ilb.giveBook(p);
                        p.sendMessage(ChatColor.GREEN+"You received a quest log book!");
                        return true;
                    }
                    else {
                        // Step 0 of the log book purchase, answered by the same Yes/No prompt
                        // format.
                        plugin.var.logstep.put(p.getName(),0);
                        p.sendMessage(ChatColor.YELLOW+"|| Are you sure you want to purchase a Quest log book?");
                        p.sendMessage(ChatColor.YELLOW+"|| Price: "+ChatColor.GREEN
                                +plugin.config.getDouble("books.questlogbook.price")+" "
                                +plugin.econ.currencyNamePlural()
                                +ChatColor.YELLOW+" || "+ChatColor.GREEN+" Yes"
                                +ChatColor.WHITE+"/"+ChatColor.RED+"No");
                        return true;
                    }
                }
                else if(args[0].equalsIgnoreCase("info")||args[0].equalsIgnoreCase("i")) {
                    // "info book" (or "info b") obtains an information book. "info N" writes quest
                    // N into the book the player already holds. Any other argument count falls
                    // through to return false.
                    if(args.length==2) {
                        if(args[1].equalsIgnoreCase("book")||args[1].equalsIgnoreCase("b")) {
                            // Same free-or-confirm pattern, using the info book price and the info
                            // step map.
                            if(plugin.config.getDouble("books.questinfobook.price")==0) {
                                QuestInfoBook ilb = new QuestInfoBook(plugin,
                                        new ItemStack(Material.WRITTEN_BOOK,1));
                                ilb.giveBook(p);
                                p.sendMessage(ChatColor.GREEN+"You received a quest information book!");
                                return true;
                            }
                            else {
                                plugin.var.infostep.put(p.getName(),0);
                                p.sendMessage(ChatColor.YELLOW+"|| Are you sure you want to purchase a Quest info book?");
                                p.sendMessage(ChatColor.YELLOW+"|| Price: "+ChatColor.GREEN
                                        +plugin.config.getDouble("books.questinfobook.price")+" "
                                        +plugin.econ.currencyNamePlural()
                                        +ChatColor.YELLOW+" || "+ChatColor.GREEN+" Yes"
                                        +ChatColor.WHITE+"/"+ChatColor.RED+"No");
                                return true;
                            }
                        }
                        else {
                            // A second argument that is neither "book" nor an integer also falls
                            // through to return false.
                            if(plugin.tool.isInteger(args[1], null)) {
                                final QuestPlayer qp = plugin.activePlayerManager.getActiveQuestPlayerByName(p.getName());
                                // An empty active list is checked before the range check, so the
                                // player gets a message specific to having no quests.
                                if(qp.getActiveQuests().size()>0) {
                                    if(Integer.parseInt(args[1])>0 && Integer.parseInt(args[1])<=qp.getActiveQuests().size()) {
                                        // Writing needs an existing information book from the
                                        // player's data. This branch never creates one.
                                        QuestInfoBook qif = qp.getQuestInfoBook();
                                        if(qif!=null) {
                                            // Converts the 1-based number to an index, looks up
                                            // the active quest name, resolves it to a Quest, and
                                            // writes its details for this player.
                                            qif.writeInformation(plugin.questManager.getQuestByName(
                                                    qp.getActiveQuestName(Integer.parseInt(args[1])-1)),p);
                                            p.sendMessage(ChatColor.YELLOW+"Quest information was succesfully written");
                                            return true;
                                        }
                                        else {
                                            p.sendMessage(ChatColor.DARK_RED+"You don't have an Quest information book!");
                                            return true;
                                        }
                                    }
                                    else {
                                        p.sendMessage(ChatColor.DARK_RED+"There is no quest with such a number!");
                                        return true;
                                    }
                                }
                                else {
                                    p.sendMessage(ChatColor.DARK_RED+"You don't have any active quests!");
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when the quest command has no arguments, the subcommand is unknown, or the label
        // matches neither group. Bukkit then shows the usage text.
        return false;
    }
}
