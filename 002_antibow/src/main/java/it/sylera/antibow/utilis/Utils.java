package it.sylera.antibow.utilis;

import org.bukkit.Bukkit;

public class Utils {

    /**
     * True when no loaded world has this name.
     */
    public static boolean worldNotExists(String name) {
        // Bukkit's lookup ignores case, so WORLD_NETHER finds world_nether.
        return Bukkit.getWorld(name) == null;
    }
}
