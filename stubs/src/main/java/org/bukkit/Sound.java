package org.bukkit;

/**
 * Stand-in for Bukkit's Sound: the 1.16 sound the plugin's configuration names.
 */
public enum Sound {
    ENTITY_VILLAGER_NO
}
