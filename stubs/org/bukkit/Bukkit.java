// Stand-in for Bukkit's static server holder (org.bukkit.Bukkit): only what RPG-NPC calls.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server s) {
        server = s;
    }
}
