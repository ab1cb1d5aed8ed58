package org.bukkit;

/**
 * Stand-in for Bukkit's Particle: the 1.16 particle the plugin's configuration names.
 */
public enum Particle {
    VILLAGER_ANGRY
}
