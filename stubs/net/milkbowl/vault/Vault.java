// Stand-in for the Vault plug-in: when enabled it registers the in-memory Economy and Permission providers.
package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, new Economy());
        getServer().getServicesManager().register(Permission.class, new Permission());
    }
}
