// Stand-in for Bukkit's Event. The stand-in plugin manager finds handlers by their parameter type, so the
// handler lists that events give back are not read here.
package org.bukkit.event;

public abstract class Event {
    public HandlerList getHandlers() {
        return null;
    }
}
