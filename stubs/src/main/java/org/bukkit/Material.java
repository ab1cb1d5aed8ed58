package org.bukkit;

/**
 * Stand-in for Bukkit's Material: the items the plugins take from a player.
 */
public enum Material {
    BOW, ARROW, SPECTRAL_ARROW, TIPPED_ARROW
}
