/*
 * Loads the file once, so later edits on disk are unseen until a new CustomYaml is built; save
 * writes the in-memory configuration back, printing and then ignoring an I/O failure.
 */
package it.sylera.antibow.files;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file in the plugin's data folder, copied from the jar when it is missing.
 */
public class CustomYaml {

    private final File file;
    private final YamlConfiguration configuration;

    public CustomYaml(String name, JavaPlugin plugin) {
        file = new File(plugin.getDataFolder(), name + ".yml");
        // Copying only when absent keeps a file already edited on disk.
        if (!file.exists()) {
            plugin.saveResource(name + ".yml", false);
        }
        configuration = YamlConfiguration.loadConfiguration(file);
    }

    public YamlConfiguration getConfiguration() {
        return configuration;
    }

    public void save() {
        try {
            configuration.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
