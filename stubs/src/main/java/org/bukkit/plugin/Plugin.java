package org.bukkit.plugin;

import java.util.logging.Logger;

/**
 * Stand-in for Bukkit's Plugin, as bStats and the stand-in server call it.
 */
public interface Plugin {

    PluginDescriptionFile getDescription();

    Logger getLogger();

    boolean isEnabled();
}
