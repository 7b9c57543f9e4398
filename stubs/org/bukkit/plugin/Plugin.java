// Stand-in for Bukkit's Plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

/**
 * Declares only part of Bukkit's Plugin, which also has config and resource methods.
 */
public interface Plugin {
    String getName();

    boolean isEnabled();

    void onEnable();

    void onDisable();

    Server getServer();

    PluginDescriptionFile getDescription();

    Logger getLogger();

    File getDataFolder();
}
