// Stand-in for Spout's SpoutCraftEnableEvent: a player's Spoutcraft client has been recognised.
package org.getspout.spoutapi.event.spout;

import org.bukkit.event.Event;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutCraftEnableEvent extends Event {
    private final SpoutPlayer player;

    public SpoutCraftEnableEvent(SpoutPlayer player) {
        this.player = player;
    }

    public SpoutPlayer getPlayer() {
        return player;
    }
}
