/*
 * Main plugin class that holds the shared state other classes reach through getInstance(). onLoad
 * registers the bow flag when WorldGuard is present. onEnable stores the static instance, then
 * loads files and world states through reload(), registers the listener and the antibow command,
 * and starts metrics and the update check. reload() can run again later to rebuild the YAML
 * handles, the per-world map and the fire-attempt command map.
 */
package it.sylera.antibow;

import it.sylera.antibow.commands.MainCommand;
import it.sylera.antibow.files.CustomYaml;
import it.sylera.antibow.listeners.AntiBowListener;
import it.sylera.antibow.utilis.AWorld;
import it.sylera.antibow.utilis.MetricsLite;
import it.sylera.antibow.utilis.Updater;
import it.sylera.antibow.utilis.WorldGuardUtils;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class AntiBow extends JavaPlugin {

    // Files
    private CustomYaml configuration;
    private CustomYaml lang;
    private CustomYaml db;

    /**
     * Maps a fire-attempt count to its list of command strings; each key is an integer parsed from
     * a key under commands-system.commands.
     */
    private HashMap<Integer, List<String>> fireAttemptsCommands;

    // Main Instance
    private static AntiBow instance;

    // Worlds
    private HashMap<String, AWorld> aWorlds;

    @Override
    public void onEnable() {
        // Enable Files
        instance = this;
        // The instance must be set before reload(), because reload() reads the configuration
        // through getInstance(); with the opposite order that call would return null.
        this.reload();

        // Register Listeners
        Bukkit.getPluginManager().registerEvents(new AntiBowListener(), this);

        // Register Commands
        getCommand("antibow").setExecutor(new MainCommand());

        // Enable MetricsLite
        new MetricsLite(this);

        // Check for updates
        new Updater(this);

        Bukkit.getConsoleSender().sendMessage("§8§l[§9§lAntiBow§8§l] §aDeveloped by ExampleDev.");
    }

    @Override
    public void onLoad() {
        // Flag registration is attempted only when a plugin named WorldGuard is loaded, so the
        // plugin still starts without it.
        if (this.getServer().getPluginManager().getPlugin("WorldGuard") != null) {
            try {
                WorldGuardUtils.flagRegister();
            } catch (IllegalStateException ignored) {
                // Flag could not be registered (e.g. already registered), fall back to setting the existing one
                WorldGuardUtils.setBowFlag();
            }
        }
    }

    public void reload(){
        configuration = new CustomYaml("config");
        lang = new CustomYaml("lang");
        db = new CustomYaml("database");

        // Each reload builds a new map from the database file alone and replaces the previous map,
        // including any entries changed since the last load.
        aWorlds = new HashMap<>();

        // The database file needs a worlds section, because getKeys is called on it with no null
        // check; each child key is a world name with an enabled boolean.
        for (String worldName : db.getConfig().getConfigurationSection("worlds").getKeys(false)){
            boolean enabled = db.getConfig().getBoolean("worlds."+worldName+".enabled");
            AWorld aWorld = new AWorld(worldName, enabled);

            // The key is lowercased so that lookups from the command, which lowercases world
            // names, match whatever case the file uses, while AWorld keeps the name as written.
            aWorlds.put(worldName.toLowerCase(), aWorld);
        }

        fireAttemptsCommands = new HashMap<>();
        AntiBow.getInstance().getConfiguration().getConfig().getConfigurationSection("commands-system.commands").getKeys(false).forEach((n) -> {
            // Each key must be numeric: a key of "3" stores the list at commands-system.commands.3
            // under 3, while a key such as "x" throws NumberFormatException and stops the reload.
            fireAttemptsCommands.put(Integer.parseInt(n), getConfiguration().getConfig().getStringList("commands-system.commands." + n));
        });
    }

    public CustomYaml getConfiguration() { return configuration; }
    public CustomYaml getLang() { return lang; }
    public CustomYaml getDb() { return db; }
    public HashMap<Integer, List<String>> getFireAttemptsCommands(){return fireAttemptsCommands;}

    public static AntiBow getInstance() { return instance; }
    public HashMap<String, AWorld> getAWorlds() { return aWorlds; }
}
