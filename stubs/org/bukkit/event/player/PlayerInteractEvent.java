// Stand-in for Bukkit's PlayerInteractEvent: a click on a block or on air.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final Action action;
    private final Block clicked;
    private boolean cancelled;

    /**
     * Bukkit also passes the held item and clicked face; this stub keeps neither.
     */
    public PlayerInteractEvent(Player player, Action action, Block clicked) {
        super(player);
        this.action = action;
        this.clicked = clicked;
    }

    public Action getAction() { return action; }
    public Block getClickedBlock() { return clicked; }
    public boolean hasBlock() { return clicked != null; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
