// Stand-in for Bukkit's ItemMeta: plain items carry nothing the plug-in reads.
package org.bukkit.inventory.meta;

public class ItemMeta implements Cloneable {
    public boolean isEmpty() {
        // Always true: no name, lore or enchantments, unlike Bukkit's ItemMeta.
        return true;
    }

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
