// Stand-in for Bukkit's scheduler: tasks run only when the console or a test advances the ticks (tick).
// Asynchronous tasks run on the same ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static class Task {
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long due;

        Task(Plugin plugin, Runnable runnable, long due, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
    private int nextId = 1;
    private long currentTick;

    public long getCurrentTick() {
        return currentTick;
    }

    /** A period below 1 repeats every tick, as on Bukkit. */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        // Accepts a disabled plugin, which Bukkit refuses with IllegalPluginAccessException.
        tasks.put(nextId, new Task(plugin, task, currentTick + Math.max(delay, 1), Math.max(period, 1)));
        return nextId++;
    }

    public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return scheduleSyncRepeatingTask(plugin, task, delay, period);
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.put(nextId, new Task(plugin, task, currentTick + Math.max(delay, 1), 0));
        return nextId++;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.values().removeIf(t -> t.plugin == plugin);
    }

    /** Advances n ticks, running every task that falls due on each. */
    public void tick(long n) {
        for (long i = 0; i < n; i++) {
            currentTick++;
            for (Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
                Task task = entry.getValue();
                if (tasks.get(entry.getKey()) != task || task.due > currentTick) {
                    continue;
                }
                if (task.period == 0) {
                    tasks.remove(entry.getKey());
                } else {
                    task.due += task.period;
                }
                // An exception from a task leaves tick and skips the tasks still due; Bukkit's
                // scheduler catches it, logs a warning and goes on.
                task.runnable.run();
            }
        }
    }
}
