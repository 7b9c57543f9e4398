// Stand-in for Spout's SpoutPlayer: a player on the Spoutcraft client, who can be shown custom skins.
package org.getspout.spoutapi.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class SpoutPlayer extends Player {
    public SpoutPlayer(String name, Location location) {
        super(name, location);
    }

    /** Shows viewer this player's body with the skin at url; the stand-in prints what the viewer is shown. */
    public void setSkinFor(SpoutPlayer viewer, String url) {
        getWorld().getServer().log("[spout] " + viewer.getName() + " sees " + getName() + " with skin " + url);
    }
}
