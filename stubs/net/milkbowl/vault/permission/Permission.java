// Stand-in for Vault's Permission service, with the in-memory provider the stand-in Vault registers: a node
// added to a player is held by that player from then on.
package net.milkbowl.vault.permission;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class Permission {
    public boolean playerAdd(Player player, String node) {
        player.permissions.add(node.toLowerCase());
        return true;
    }

    public boolean playerAdd(World world, String playerName, String node) {
        Player player = Bukkit.getServer().getPlayer(playerName);
        return player != null && playerAdd(player, node);
    }
}
