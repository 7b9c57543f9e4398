// Stand-in for Bukkit's HandlerList: the list an event class keeps of its handlers.
package org.bukkit.event;

public class HandlerList {
}
