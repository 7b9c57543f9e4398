// Stand-in for a player's inventory: 36 slots and four armour slots, with Bukkit's addItem and removeItem
// rules. Both take stacks in argument order and give back what they could not add or take, keyed by argument
// index. getContents hands out the stored stacks themselves, as CraftBukkit's mirrors do.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    private final ItemStack[] armour = new ItemStack[4];
    private int held;

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public int getHeldItemSlot() {
        return held;
    }

    /**
     * Any slot is accepted here, while Bukkit's setHeldItemSlot only takes hotbar slots 0 to 8 and
     * rejects any other.
     */
    public void setHeldItemSlot(int slot) {
        held = slot;
    }

    /** An empty hand is air, never null. */
    public ItemStack getItemInHand() {
        return slots[held] == null ? new ItemStack(0, 0) : slots[held];
    }

    public void setItemInHand(ItemStack item) {
        slots[held] = item;
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
        for (int i = 0; i < items.length; i++) {
            int toAdd = items[i].getAmount();
            int max = items[i].getMaxStackSize();
            for (int s = 0; s < slots.length && toAdd > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(items[i]) && slots[s].getAmount() < max) {
                    int moved = Math.min(toAdd, max - slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() + moved);
                    toAdd -= moved;
                }
            }
            for (int s = 0; s < slots.length && toAdd > 0; s++) {
                if (slots[s] == null) {
                    slots[s] = items[i].clone();
                    slots[s].setAmount(Math.min(toAdd, max));
                    toAdd -= slots[s].getAmount();
                }
            }
            if (toAdd > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(toAdd);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
        for (int i = 0; i < items.length; i++) {
            int toTake = items[i].getAmount();
            for (int s = 0; s < slots.length && toTake > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(items[i])) {
                    int taken = Math.min(toTake, slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() - taken);
                    if (slots[s].getAmount() == 0) {
                        slots[s] = null;
                    }
                    toTake -= taken;
                }
            }
            if (toTake > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(toTake);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    public ItemStack getHelmet() { return armour[0]; }
    public ItemStack getChestplate() { return armour[1]; }
    public ItemStack getLeggings() { return armour[2]; }
    public ItemStack getBoots() { return armour[3]; }
    public void setHelmet(ItemStack item) { armour[0] = item; }
    public void setChestplate(ItemStack item) { armour[1] = item; }
    public void setLeggings(ItemStack item) { armour[2] = item; }
    public void setBoots(ItemStack item) { armour[3] = item; }
}
