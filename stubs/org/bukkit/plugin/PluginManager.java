// Stand-in for Bukkit's plugin manager: plugins by name, permissions, and event dispatch. registerEvents finds
// the listener's @EventHandler methods; callEvent calls every one whose parameter type takes the event, lowest
// priority first, skipping those that ignore cancelled events once the event is cancelled. Disabling a plugin
// calls onDisable, drops its listeners and cancels its tasks.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public class PluginManager {
    private static class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final int priority;
        final boolean ignoreCancelled;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.priority = method.getAnnotation(EventHandler.class).priority().ordinal();
            this.ignoreCancelled = method.getAnnotation(EventHandler.class).ignoreCancelled();
        }
    }

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final Map<String, Permission> permissions = new HashMap<String, Permission>();
    private final List<Handler> handlers = new ArrayList<Handler>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public void addPermission(Permission perm) {
        permissions.put(perm.getName(), perm);
    }

    public Permission getPermission(String name) {
        return permissions.get(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Scans only methods declared on the listener's own class and accepts any plugin; Bukkit
        // also scans inherited public methods and refuses a plugin that is not enabled.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method));
            }
        }
        handlers.sort(Comparator.comparingInt(h -> h.priority));
    }

    public void callEvent(Event event) {
        for (Handler h : new ArrayList<Handler>(handlers)) {
            // Matches by parameter type, so a superclass handler sees subclass events; Bukkit
            // dispatches through the event's HandlerList instead.
            if (h.method.getParameterTypes()[0].isInstance(event) && h.plugin.isEnabled()
                    && !(h.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled())) {
                try {
                    h.method.invoke(h.listener, event);
                } catch (InvocationTargetException e) {
                    server.log("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName());
                    e.getCause().printStackTrace(System.out);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void enablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            ((org.bukkit.plugin.java.JavaPlugin) plugin).setEnabled(true);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            ((org.bukkit.plugin.java.JavaPlugin) plugin).setEnabled(false);
            // Registered services stay, unlike on Bukkit, which also unregisters them here.
            handlers.removeIf(h -> h.plugin == plugin);
            server.getScheduler().cancelTasks(plugin);
        }
    }
}
