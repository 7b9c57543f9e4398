// Stand-in for a Bukkit player: chat, inventory, experience, potion effects and permissions. Experience points
// given add to the total experience; the level and the bar's progress are kept apart and not worked out from it.
// Every message a player gets is printed by the stand-in server as "[Name] text" and kept in messages.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<PotionEffectType, PotionEffect>();
    public final Set<String> permissions = new HashSet<String>();
    public final List<String> messages = new ArrayList<String>();
    public boolean op;
    public boolean playedBefore;
    private int level;
    private float exp;
    private int totalExperience;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    public String getName() { return name; }
    public String getDisplayName() { return name; }
    public boolean isOp() { return op; }
    public boolean hasPlayedBefore() { return playedBefore; }
    public PlayerInventory getInventory() { return inventory; }
    public ItemStack getItemInHand() { return inventory.getItemInHand(); }
    public void setItemInHand(ItemStack item) { inventory.setItemInHand(item); }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public float getExp() { return exp; }
    public void setExp(float exp) { this.exp = exp; }
    public int getTotalExperience() { return totalExperience; }
    public void giveExp(int amount) { totalExperience += amount; }
    public void giveExpLevels(int amount) { level += amount; }

    public void sendMessage(String message) {
        messages.add(message);
        getWorld().getServer().log("[" + name + "] " + message);
    }

    /** Ops hold every node; others only the nodes granted to them. */
    public boolean hasPermission(String node) {
        return op || permissions.contains(node.toLowerCase());
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public String toString() {
        return "PLAYER " + name + "#" + getEntityId();
    }
}
