/*
 * Runs as the plugin's entry point: onEnable requires an exact server version and a Vault economy,
 * copies bundled YAML defaults for any missing data file, loads the four files, and adds missing
 * config keys before anything reads them. It then builds the settings, managers, listeners and
 * command executors in a fixed order, and optionally runs the updater and metrics. Every abort
 * path sets forceShutdown before disabling the plugin, so onDisable only unloads NPCs and saves
 * players when enabling reached the point where those managers exist. The public fields are shared
 * state that other classes receive through the plugin reference.
 */
package me.evlaren.rpgnpc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

import me.evlaren.npclib.NPCManager;
import me.evlaren.rpgnpc.external.BukkitMetrics;
import me.evlaren.rpgnpc.external.Updater;
import me.evlaren.rpgnpc.listeners.BookListener;
import me.evlaren.rpgnpc.listeners.PlayerBlockListener;
import me.evlaren.rpgnpc.listeners.PlayerChanterListener;
import me.evlaren.rpgnpc.listeners.PlayerCommandListener;
import me.evlaren.rpgnpc.listeners.PlayerDeathListener;
import me.evlaren.rpgnpc.listeners.PlayerEntityListener;
import me.evlaren.rpgnpc.listeners.PlayerMovementListener;
import me.evlaren.rpgnpc.settings.Settings;
import me.evlaren.rpgnpc.utils.Utilities;
import me.evlaren.rpgnpc.utils.YamlBridge;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class QuesterMain extends JavaPlugin
{
    /**
     * Filled by onEnable from Vault service registrations; perms is looked up only after
     * setupEconomy has succeeded.
     */
    public Permission perms = null;
    public Economy econ = null;

    public NPCManager npcManager;

    // The Bukkit version this release is built for.
    private final String version = "1.4.7-R1.0";


    /**
     * Set to true on each abort path in onEnable, before disablePlugin runs; onDisable reads it to
     * skip managers that were never built.
     */
    private boolean forceShutdown = false;

    /**
     * Each file points into getDataFolder and is assigned in onEnable; the matching
     * FileConfiguration below holds its loaded contents.
     */
    public File configFile;
    public File questFile;
    public File usersFile;
    public File npcFile;

    public FileConfiguration config;
    public FileConfiguration quest;
    public FileConfiguration users;
    public FileConfiguration npcs;

    /**
     * These helpers and the listeners below are built while the plugin object is constructed,
     * before onEnable runs, and each gets this instance; they are built even if they are never
     * registered later.
     */
    public Variables var = new Variables(this);
    public Utilities tool = new Utilities(this);
    public YamlBridge ybridge = new YamlBridge(this);
    public QuestNPCManager questNPCManager;
    public ActivePlayerManager activePlayerManager;
    public QuestManager questManager;
    public Settings settings;

    public PlayerCommandListener pclistener = new PlayerCommandListener(this);
    public PlayerEntityListener pelistener = new PlayerEntityListener(this);
    public PlayerDeathListener dlistener = new PlayerDeathListener(this);
    public PlayerBlockListener pblistener = new PlayerBlockListener(this);
    public PlayerChanterListener pchlistener = new PlayerChanterListener(this);
    public PlayerMovementListener pmlistener = new PlayerMovementListener(this);
    public BookListener blistener = new BookListener(this);

    /**
     * Command executor bound to whichever of the six commands the settings enable.
     */
    private QuesterCE qce;

    /**
     * Set only by the class probe in onEnable; it decides whether the movement listener is
     * registered.
     */
    public boolean hasSpout = false;
    public boolean hasFCRPG = false;

    public Logger logger;

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1. Both streams are closed either way.
     * Any exception is printed and swallowed, so the caller gets no sign that the copy failed.
     */
    public void copy(InputStream in, File file)
    {
        // If getResource finds no resource, in is null; try-with-resources skips closing a null
        // resource, and the read throws NullPointerException, which the catch prints.
        // FileOutputStream truncates an existing target file.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file))
        {
            byte[] buf = new byte[1024];
            int len;
            while ((len = input.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Copies each bundled default only when its target is absent, so edited files on disk are
     * never overwritten; mkdirs creates the data folder on first start. A failed copy only prints
     * a stack trace, and the later load of the missing file is what stops enabling.
     */
    private void firstRun() throws Exception
    {
        if (!configFile.exists())
        {
            configFile.getParentFile().mkdirs();
            copy(getResource("config.yml"), configFile);
        }
        if (!questFile.exists())
        {
            questFile.getParentFile().mkdirs();
            copy(getResource("quest.yml"), questFile);
        }
        if (!usersFile.exists())
        {
            usersFile.getParentFile().mkdirs();
            copy(getResource("users.yml"), usersFile);
        }
        if (!npcFile.exists())
        {
            npcFile.getParentFile().mkdirs();
            copy(getResource("npc.yml"), npcFile);
        }
    }

    @Override
    public void onDisable()
    {
        // On abort paths questNPCManager and activePlayerManager were never assigned, so calling
        // them here would throw; forceShutdown guards that.
        if (!forceShutdown)
        {
            questNPCManager.unloadNPCs();
            activePlayerManager.savePlayers();
            // End task AFTER needing it.
            getServer().getScheduler().cancelTasks(this);
        }
    }

    @Override
    public void onEnable()
    {
        // Assigned first because every branch below, including the failure ones, logs through it.
        logger = getLogger();

        // Check Bukkit version.
        if (getServer().getBukkitVersion().equals(version))
        {
            // A false result sends control to the "No economy found" branch; econ is only set when
            // this returns true.
            if (setupEconomy())
            {
                RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
                perms = rsp.getProvider();
                // setupEconomy only returns true with a non-null econ, so this branch is taken
                // whenever the check above passed.
                if (econ != null)
                {
                    // Look for files, else return the yml files in resources
                    configFile = new File(getDataFolder(), "config.yml");
                    questFile = new File(getDataFolder(), "quest.yml");
                    usersFile = new File(getDataFolder(), "users.yml");
                    npcFile = new File(getDataFolder(), "npc.yml");

                    try
                    {
                        // Exceptions here are only printed; the load step below decides whether
                        // enabling goes on.
                        firstRun();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    config = new YamlConfiguration();
                    quest = new YamlConfiguration();
                    users = new YamlConfiguration();
                    npcs = new YamlConfiguration();

                    try
                    {
                        // Load the yml files.
                        config.load(configFile);
                        // Files load in sequence, so the first failure jumps to the catch and
                        // leaves the later configurations empty.
                        quest.load(questFile);
                        users.load(usersFile);
                        npcs.load(npcFile);
                    }
                    catch (Exception e)
                    {
                        // Set before disablePlugin, as in the branches below; enabling stops here.
                        forceShutdown = true;
                        getServer().getPluginManager().disablePlugin(this);
                        logger.severe("Loading the Yaml files FAILED!");
                        return;
                    }

                    // Needed for checking missed stuff in config
                    boolean changed = false;

                    // The whole section is tested at once: if config has updater.state but no
                    // updater.no-download, nothing is added, because the updater key already
                    // exists.
                    if (!config.contains("updater"))
                    {
                        config.set("updater.state", false);
                        config.set("updater.show-progress", false);
                        config.set("updater.no-download", true);
                        config.set("updater.allow-output", true);
                        changed = true;
                    }

                    // Each key is set only when it is missing, so an existing onLogin stays.
                    if (!config.contains("books.global.respawn.onLogin"))
                    {
                        config.set("books.global.respawn.onLogin", false);
                        changed = true;
                    }
                    if (!config.contains("books.global.respawn.onFirstLogin"))
                    {
                        config.set("books.global.respawn.onFirstLogin", false);
                        changed = true;
                    }

                    if (!config.contains("statistics.state"))
                    {
                        config.set("statistics.state", false);
                        changed = true;
                    }

                    if (!config.contains("database.player-saving-interval"))
                    {
                        // Written as the plain number 60; Settings is what interprets it.
                        config.set("database.player-saving-interval", 60);
                        changed = true;
                    }

                    // Only the spawn key is tested; the refresh key is added together with it and
                    // is not filled in on its own.
                    if (!config.contains("books.questinfobook.spawn.onAccept"))
                    {
                        config.set("books.questinfobook.spawn.onAccept", false);
                        config.set("books.questinfobook.refresh.onAccept", false);
                        changed = true;
                    }

                    // Presence of limitedquests alone decides; the premium permission limit of 5
                    // is added only together with the default of -1.
                    if (!config.contains("players.global.limitedquests"))
                    {
                        config.set("players.global.limitedquestsperms.premium", 5);
                        config.set("players.global.limitedquests", -1);
                        changed = true;
                    }

                    //Let users disable commands
                    if (!config.contains("commands.rpg"))
                    {
                        config.set("commands.rpg", true);
                        config.set("commands.rn", true);
                        config.set("commands.rp", true);
                        config.set("commands.quest", true);
                        config.set("commands.q", true);
                        config.set("commands.aQuest", true);
                        changed = true;
                    }

                    //If changes have been made to the file, save them.
                    if (changed)
                    {
                        try
                        {
                            config.save(configFile);
                            logger.info("Updated the config.yml file!");
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // This class contains all settings from the config.
                    settings = new Settings(this);

                    // Settings is built only after the defaults above are in place, so it never
                    // reads a missing key that this method adds.
                    npcManager = new NPCManager(this);

                    questManager = new QuestManager(this);

                    //This is only to check if someone has spout installed, not depend on it.
                    try
                    {
                        // Class.forName throws ClassNotFoundException when Spout is absent,
                        // leaving hasSpout false.
                        Class.forName("org.getspout.spout.Spout");
                        hasSpout = true;
                    }
                    catch (ClassNotFoundException e)
                    {
                        logger.warning(" Could not find spout! proceeding without...");
                    }

                    // This takes care of the plugin's commands.
                    qce = new QuesterCE(this);

                    //Setup Listeners
                    PluginManager pm = getServer().getPluginManager();
                    pm.registerEvents(pclistener, this);
                    pm.registerEvents(pelistener, this);
                    pm.registerEvents(pblistener, this);
                    pm.registerEvents(dlistener, this);
                    pm.registerEvents(pchlistener, this);
                    if (hasSpout)
                    {
                        // The movement listener is registered only when the Spout class was found.
                        pm.registerEvents(pmlistener, this);
                    }
                    pm.registerEvents(blistener, this);
                    
                    //Set the executors up.
                    if(settings.hasRpCommand())
                    {
                        getCommand("rp").setExecutor(qce);
                    }
                    
                    if(settings.hasRnCommand())
                    {
                        getCommand("rn").setExecutor(qce);
                    }
                    
                    if(settings.hasRpgCommand())
                    {
                        getCommand("rpg").setExecutor(qce);
                    }
                    
                    if(settings.hasQuestCommand())
                    {
                        getCommand("quest").setExecutor(qce);
                    }
                    
                    if(settings.hasaQuestCommand())
                    {
                        getCommand("aquest").setExecutor(qce);
                    }
                    
                    if(settings.hasqCommand())
                    {
                        getCommand("q").setExecutor(qce);
                    }
                    
                    //Setup QuestNPCManager
                    questNPCManager = new QuestNPCManager(this);
                    // Once questNPCManager is assigned, onDisable will call unloadNPCs on it at
                    // shutdown.
                    questNPCManager.loadNPCs();
                    
                    //Setup PlayerManager
                    activePlayerManager = new ActivePlayerManager(this);

                    //Updater
                    if (settings.hasUpdaterState())
                    {

                        Updater updater = null;

                        // NO_DOWNLOAD only checks for updates.
                        if (settings.hasUpdaterNoDownload())
                        {
                            // The update type comes from updater.no-download, and show-progress is
                            // passed straight through.
                            updater = new Updater(this, "rpg-npc", getFile(), Updater.UpdateType.NO_DOWNLOAD, settings.hasUpdaterShowProgress());
                        }
                        else
                        {
                            updater = new Updater(this, "rpg-npc", getFile(), Updater.UpdateType.DEFAULT, settings.hasUpdaterShowProgress());
                        }

                        // The default block writes updater.state false and allow-output true, so a
                        // fresh config skips the updater but would report its result.
                        if (settings.hasUpdaterAllowOutput())
                        {
                            // Any result not listed here reaches default and prints nothing.
                            switch (updater.getResult())
                            {
                                case SUCCESS:
                                    getServer().getConsoleSender().sendMessage("[RPG-NPC] " + ChatColor.YELLOW + "Updated "
                                            + "RPG-NPC to version: " + ChatColor.GREEN + updater.getLatestVersionString());
                                    getServer().getConsoleSender().sendMessage(
                                            "[RPG-NPC] " + ChatColor.YELLOW + "Update will be applied next restart.");
                                    break;
                                case NO_UPDATE:
                                    getServer().getConsoleSender().sendMessage("[RPG-NPC] " + ChatColor.GREEN + "RPG-NPC is up-to-date!");
                                    break;
                                case FAIL_DOWNLOAD:
                                    getServer().getConsoleSender()
                                            .sendMessage("[RPG-NPC] " + ChatColor.DARK_RED + "Downloading RPG-NPC failed!");
                                    break;
                                case FAIL_DBO:
                                    getServer().getConsoleSender().sendMessage(
                                            "[RPG-NPC] " + ChatColor.DARK_RED + "RPG-NPC updater could not reach dev.bukkit.org! is it down?");
                                    break;
                                case FAIL_NOVERSION:
                                    getServer().getConsoleSender().sendMessage(
                                            "[RPG-NPC] " + ChatColor.DARK_RED + "Download error! RPG-NPC formatting failed!");
                                    break;
                                case FAIL_BADSLUG:
                                    getServer().getConsoleSender()
                                            .sendMessage("[RPG-NPC] " + ChatColor.DARK_RED + "Bad slug! Did RPG-NPC change page?");
                                    break;
                                case UPDATE_AVAILABLE:
                                    getServer().getConsoleSender().sendMessage("[RPG-NPC] " + ChatColor.YELLOW + "Update for RPG-NPC available!");
                                    getServer().getConsoleSender().sendMessage("[RPG-NPC] " + ChatColor.YELLOW + "New version: " + ChatColor.GREEN + updater.getLatestVersionString());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    
                    if(settings.hasMetrics())
                    {
                        try
                        {
                            // An IOException from building or starting metrics is printed to
                            // standard output, and enabling continues.
                            BukkitMetrics metrics = new BukkitMetrics(this);
                            metrics.start();
                        }
                        catch (IOException e)
                        {
                            System.out.println(e.getMessage());
                        }
                    }
                     // Runs last, after the updater and metrics, as the final step of a successful
                     // enable.
                     activePlayerManager.reloadManager();                         
                }
            }
            else
            {
                // Set before disablePlugin, which calls onDisable, so that call skips the managers
                // that were never created.
                forceShutdown = true;
                logger.severe(" No economy found");
                getServer().getPluginManager().disablePlugin(this);
            }
        }
        else
        {
            // Logs the expected and actual version strings so they can be compared, then aborts
            // with forceShutdown set.
            logger.severe("WRONG BUKKIT SERVER VERSION!!");
            logger.severe("RPG-NPC IS DISABLING, this release is for: " + version);
            logger.severe("Your version: " + getServer().getBukkitVersion());
            forceShutdown = true;
            getServer().getPluginManager().disablePlugin(this);
        }


    }

    /**
     * Returns true only when the Vault plugin is present, an Economy provider is registered, and
     * that provider is non-null; econ is set as a side effect.
     */
    private boolean setupEconomy()
    {
        if (getServer().getPluginManager().getPlugin("Vault") == null)
        {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null)
        {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }
}
