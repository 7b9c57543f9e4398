// Stand-in for the NPC library's HumanNPC: a player-shaped NPC that turns to look at a point, walks (its body
// moves straight there), swings its arm and wears equipment.
package me.evlaren.npclib.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.getspout.spoutapi.player.SpoutPlayer;

public class HumanNPC extends NPC {
    public HumanNPC(SpoutPlayer body) {
        super(body);
    }

    public String getName() {
        return getSpoutPlayer().getName();
    }

    public SpoutPlayer getSpoutPlayer() {
        return (SpoutPlayer) entity;
    }

    public PlayerInventory getInventory() {
        return getSpoutPlayer().getInventory();
    }

    public void setItemInHand(Material material) {
        setItemInHand(material, (short) 0);
    }

    public void setItemInHand(Material material, short data) {
        getSpoutPlayer().setItemInHand(material == Material.AIR ? null : new ItemStack(material.getId(), 1, data));
    }

    public void updateEquipment() {
    }

    /** Turns the body's head towards the point (Minecraft's yaw and pitch). */
    public void lookAtPoint(Location point) {
        Location from = entity.getLocation();
        double dx = point.getX() - from.getX(), dy = point.getY() - (from.getY() + 1.62), dz = point.getZ() - from.getZ();
        from.setYaw((float) Math.toDegrees(Math.atan2(-dx, dz)));
        from.setPitch((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        entity.teleport(from);
    }

    public void walkTo(Location to) {
        Location there = to.clone();
        there.setYaw(entity.getLocation().getYaw());
        there.setPitch(entity.getLocation().getPitch());
        entity.teleport(there);
    }

    public void animateArmSwing() {
        entity.getWorld().getServer().log("[npc] " + getName() + " swings its arm");
    }
}
