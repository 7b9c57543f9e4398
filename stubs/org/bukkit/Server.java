// Stand-in for the Bukkit server (CraftBukkit 1.4.7-R1.0): worlds, online players, plugins, services, the
// scheduler and the console. It is the plain host that lets the plug-in run; standin.Console drives it.
// Everything it prints goes through log, with colour codes shown as "&x".
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File pluginsFolder;
    private final Map<String, World> worlds = new LinkedHashMap<String, World>();
    private final List<Player> online = new ArrayList<Player>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    public PrintStream out = System.out;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        worlds.put("world", new World(this, "world"));
        Bukkit.setServer(this);
    }

    public String bukkitVersion = "1.4.7-R1.0";

    public String getBukkitVersion() { return bukkitVersion; }
    public String getVersion() { return "git-Bukkit-1.4.7-R1.0 (MC: 1.4.7)"; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public File getPluginsFolder() { return pluginsFolder; }
    public File getUpdateFolderFile() { return new File(pluginsFolder, "update"); }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public World createWorld(String name) {
        if (!worlds.containsKey(name)) {
            worlds.put(name, new World(this, name));
        }
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<World>(worlds.values());
    }

    public Player[] getOnlinePlayers() {
        return online.toArray(new Player[0]);
    }

    /**
     * Unlike Bukkit, which also finds a player by the start of a name, this stub matches only a
     * whole name, ignoring case.
     */
    public Player getPlayer(String name) {
        for (Player p : online) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    public void addOnline(Player player) {
        online.add(player);
    }

    public void removeOnline(Player player) {
        online.remove(player);
    }

    public PluginCommand getPluginCommand(String name) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            PluginCommand cmd = ((JavaPlugin) plugin).getCommand(name);
            if (cmd != null) {
                return cmd;
            }
        }
        return null;
    }

    /** Runs "label args..." as the sender typed it, without the slash. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand cmd = getPluginCommand(words[0]);
        if (cmd == null) {
            sender.sendMessage("Unknown command. Type \"help\" for help.");
            return false;
        }
        return cmd.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void log(String line) {
        out.println(line.replace('\u00A7', '&'));
    }
}
