// Stand-in for the server console as a command sender: messages print as "[console] text".
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;
    public final List<String> messages = new ArrayList<String>();

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    public void sendMessage(String message) {
        messages.add(message);
        server.log("[console] " + message);
    }

    public String getName() {
        return "CONSOLE";
    }

    public boolean hasPermission(String node) {
        return true;
    }
}
