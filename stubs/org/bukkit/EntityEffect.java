// Stand-in for Bukkit's EntityEffect: the effects RPG-NPC plays.
package org.bukkit;

public enum EntityEffect {
    HURT, DEATH
}
