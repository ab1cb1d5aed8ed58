package org.bukkit.configuration.file;

/**
 * Stand-in for Bukkit's YamlConfigurationOptions: the header written on save, and copying the
 * defaults into the values that are not set.
 */
public class YamlConfigurationOptions {

    private final YamlConfiguration configuration;
    String header;

    YamlConfigurationOptions(YamlConfiguration configuration) {
        this.configuration = configuration;
    }

    public YamlConfigurationOptions header(String value) {
        header = value;
        return this;
    }

    public YamlConfigurationOptions copyDefaults(boolean value) {
        if (value) {
            // Copies once, at this call, unlike Bukkit's lasting setting.
            configuration.defaults.forEach((path, def) -> {
                if (!configuration.isSet(path)) {
                    configuration.set(path, def);
                }
            });
        }
        return this;
    }
}
