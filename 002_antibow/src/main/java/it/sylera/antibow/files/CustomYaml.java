package it.sylera.antibow.files;

import it.sylera.antibow.AntiBow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file in the plugin's data folder, copied from the jar when it is missing.
 */
public class CustomYaml {

    private final YamlConfiguration config;

    public CustomYaml(String name) {
        AntiBow plugin = AntiBow.getInstance();
        File file = new File(plugin.getDataFolder(), name + ".yml");
        if (!file.exists()) {
            plugin.saveResource(name + ".yml", false);
        }
        config = YamlConfiguration.loadConfiguration(file);
    }

    public YamlConfiguration getConfig() {
        return config;
    }

    public String getMessage(String path, CommandSender sender) {
        // The path must exist: getString gives null for a missing one.
        return format(config.getString(path), sender);
    }

    public List<String> getListMessage(String path, CommandSender sender) {
        List<String> lines = new ArrayList<>();
        // A missing path gives an empty list; each line is formatted alone.
        config.getStringList(path).forEach(line -> lines.add(format(line, sender)));
        return lines;
    }

    /**
     * Fills %prefix (this file's own prefix) and %player, then translates the &amp; colour codes.
     */
    private String format(String text, CommandSender sender) {
        // %prefix goes in first, so a %player or & code inside the prefix is filled as well; the
        // file needs a prefix key.
        return ChatColor.translateAlternateColorCodes('&', text.replace("%prefix", config.getString("prefix")).replace("%player", sender.getName()));
    }
}
