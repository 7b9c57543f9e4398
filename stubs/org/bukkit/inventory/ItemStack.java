// Stand-in for Bukkit's ItemStack: type id, amount, durability (data) and item meta. getItemMeta hands out a
// copy and setItemMeta stores one, as on Bukkit.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final int typeId;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(int typeId) {
        this(typeId, 1);
    }

    public ItemStack(int typeId, int amount) {
        this(typeId, amount, (short) 0);
    }

    public ItemStack(Material type, int amount) {
        this(type.getId(), amount);
    }

    public ItemStack(int typeId, int amount, short durability) {
        this.typeId = typeId;
        this.amount = amount;
        this.durability = durability;
    }

    public ItemStack(ItemStack other) {
        this(other.typeId, other.amount, other.durability);
        meta = other.meta == null ? null : other.meta.clone();
    }

    public int getTypeId() { return typeId; }
    public Material getType() { return Material.getMaterial(typeId); }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }
    public void setDurability(short durability) { this.durability = durability; }

    public int getMaxStackSize() {
        // Bukkit returns -1 when the type id has no Material; this stub returns 64.
        return getType() == null ? 64 : getType().getMaxStackSize();
    }

    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        return typeId == 386 || typeId == 387 ? new BookMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null || itemMeta.isEmpty() ? null : itemMeta.clone();
        // Always true here; Bukkit returns false when the meta does not suit the item's type.
        return true;
    }

    /** Same type, data and meta; the amount may differ. */
    public boolean isSimilar(ItemStack other) {
        return other != null && typeId == other.typeId && durability == other.durability && Objects.equals(meta, other.meta);
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        String name = getType() == null ? String.valueOf(typeId) : getType().name();
        return amount + " x " + name + (durability != 0 ? ":" + durability : "") + (meta != null ? " " + meta : "");
    }
}
