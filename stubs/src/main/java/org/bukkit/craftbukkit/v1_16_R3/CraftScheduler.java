package org.bukkit.craftbukkit.v1_16_R3;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stand-in for the server's scheduler: tasks run on the console thread as CraftServer ticks;
 * bStats may add one from its own thread.
 */
public class CraftScheduler implements BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private int lastId;
    long ticks;

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        // A negative period repeats every tick here; Bukkit then runs the task once.
        return add(plugin, task, delay, Math.max(period, 1)).getTaskId();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 0, 0);
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    private synchronized Task add(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, ticks + Math.max(delay, 1), period);
        tasks.add(task);
        return task;
    }

    /**
     * One tick: every task that is due runs; a repeating one is due again a period later.
     */
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            ticks++;
            for (Task task : tasks) {
                if (task.next <= ticks) {
                    due.add(task);
                    task.next += task.period;
                }
            }
            tasks.removeIf(task -> task.period == 0 && due.contains(task));
        }
        due.forEach(task -> Bukkit.getServer().attempt("Plugin " + task.plugin.getDescription().getName() + " generated an exception while executing task " + task.id, task.runnable));
    }

    private final class Task implements BukkitTask {

        final int id = ++lastId;
        final Plugin plugin;
        final Runnable runnable;
        long next;
        final long period;

        Task(Plugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }
    }
}
