// Stand-in for Bukkit's CommandSender: whoever types a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String node);
}
