package it.sylera.antibow.utilis;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts bStats metrics for the plugin.
 */
public class MetricsLite {

    /**
     * The plugin's bStats service id, which the project does not state.
     */
    public static final int SERVICE_ID = 0;

    public MetricsLite(JavaPlugin plugin) {
        // Creating Metrics starts bStats reporting, so the instance need not be kept.
        new Metrics(plugin, SERVICE_ID);
    }
}
