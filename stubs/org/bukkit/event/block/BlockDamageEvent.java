// Stand-in for Bukkit's BlockDamageEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * A block struck by a player.
 */
public class BlockDamageEvent extends BlockEvent {
    public BlockDamageEvent(Block block, Player player) {
        super(block, player);
    }
}
