// Stand-in for Spout's SpoutManager: the online players that use the Spoutcraft client.
package org.getspout.spoutapi;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutManager {
    public static SpoutPlayer[] getOnlinePlayers() {
        List<SpoutPlayer> players = new ArrayList<SpoutPlayer>();
        // Lists only players made as SpoutPlayer; Spout wraps every online player.
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            if (p instanceof SpoutPlayer) {
                players.add((SpoutPlayer) p);
            }
        }
        return players.toArray(new SpoutPlayer[0]);
    }
}
