// Stand-in for Bukkit's JavaPlugin: its server, data folder, description, commands and logger. setEnabled(true)
// marks it enabled and calls onEnable; setEnabled(false) marks it disabled and calls onDisable, as on Bukkit.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File file;
    private Logger logger;
    private boolean enabled;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();

    public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        for (Map.Entry<String, Map<String, Object>> cmd : description.getCommands().entrySet()) {
            Object usage = cmd.getValue() == null ? null : cmd.getValue().get("usage");
            commands.put(cmd.getKey().toLowerCase(), new PluginCommand(cmd.getKey(), usage == null ? "/" + cmd.getKey() : usage.toString(), this));
        }
        final String name = description.getName();
        logger = new Logger(name, null) { };
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                JavaPlugin.this.server.log("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    public String getName() { return description.getName(); }
    public boolean isEnabled() { return enabled; }
    public Server getServer() { return server; }
    public PluginDescriptionFile getDescription() { return description; }
    public Logger getLogger() { return logger; }
    public File getDataFolder() { return dataFolder; }
    protected File getFile() { return file; }
    public Map<String, PluginCommand> getCommands() { return commands; }

    public PluginCommand getCommand(String name) {
        // Looks only at this plugin's own commands; Bukkit asks the server's command map and also
        // accepts the name prefixed with the plugin name and a colon.
        return commands.get(name.toLowerCase());
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public final void setEnabled(boolean enable) {
        if (enabled != enable) {
            enabled = enable;
            if (enable) {
                // An exception thrown by onEnable goes straight to the caller; on Bukkit the
                // plugin loader catches and logs it.
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
