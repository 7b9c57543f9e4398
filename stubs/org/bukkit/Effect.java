// Stand-in for Bukkit's Effect: the world effects RPG-NPC plays.
package org.bukkit;

public enum Effect {
    POTION_BREAK
}
