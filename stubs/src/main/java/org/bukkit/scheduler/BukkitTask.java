package org.bukkit.scheduler;

/**
 * Stand-in for Bukkit's BukkitTask: a scheduled task.
 */
public interface BukkitTask {

    int getTaskId();
}
