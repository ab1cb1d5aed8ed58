/*
 * Decides whether a player may use a bow, using a denied-worlds list and a denied-regions list
 * kept in the database YAML and checked against WorldGuard regions. onEnable loads both YAML files
 * through reload before it registers the listener and the command executor, which both receive
 * this instance and read its files, maps and helpers. The cooldown map is shared state: other
 * classes fill it, and a repeating task counts each entry down once per second until it is
 * removed. The action bar implementation is picked from the server's package name, and an
 * unrecognised name disables the plugin.
 */
package it.sylera.antibow;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import it.sylera.antibow.commands.MainCommand;
import it.sylera.antibow.files.CustomYaml;
import it.sylera.antibow.listeners.AntiBowListener;
import it.sylera.antibow.utilis.MetricsLite;
import it.sylera.antibow.utilis.Updater;
import it.sylera.antibow.utilis.actionbar.actionbar.ActionBar;
import it.sylera.antibow.utilis.actionbar.actionbar.ActionBar_1_13_R1;
import it.sylera.antibow.utilis.actionbar.actionbar.ActionBar_1_13_R2;
import it.sylera.antibow.utilis.actionbar.actionbar.ActionBar_1_14_R1;
import it.sylera.antibow.utilis.actionbar.actionbar.ActionBar_1_15_R1;
import it.sylera.antibow.utilis.actionbar.actionbar.ActionBar_1_16_R1;
import it.sylera.antibow.utilis.actionbar.actionbar.ActionBar_1_16_R2;
import it.sylera.antibow.utilis.actionbar.actionbar.ActionBar_1_16_R3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class AntiBow extends JavaPlugin {

    private CustomYaml configuration;
    private CustomYaml database;
    /**
     * Counters keyed by a string, exposed to other classes both as a public field and through
     * getPlayerAttemps.
     */
    public HashMap<String, Integer> playerAttemps = new HashMap<>();
    /**
     * Remaining cooldown seconds keyed by a string. The task in runCooldownTask lowers each value
     * by one per run and removes the entry on the run after it hits 0, so a value of 3 goes 2, 1,
     * 0 and is removed on the fourth run.
     */
    public HashMap<String, Integer> cooldown = new HashMap<>();
    public ActionBar actionBar;
    public static StateFlag WG_FLAG;


    @Override
    public void onEnable() {
        // Must come first, so configuration and database are loaded before the listener or command
        // registered below can call getMessage, canUseBow or getDatabase.
        reload();
        Bukkit.getPluginManager().registerEvents(new AntiBowListener(this), this);
        getCommand("antibow").setExecutor(new MainCommand(this));

        new MetricsLite(this);
        new Updater(this);

        setupActionbar();
        runCooldownTask();
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_GRAY+""+ChatColor.BOLD+"[" + ChatColor.BLUE+ChatColor.BOLD +"AntiBow" + ChatColor.DARK_GRAY+ChatColor.BOLD + "] " + ChatColor.GREEN+"Developed by ExampleStudio.");

    }

    /**
     * Takes the fourth dot-separated segment of the server implementation's package; a package
     * ending in .v1_16_R3 gives v1_16_R3 and selects ActionBar_1_16_R3. A package with fewer than
     * four segments returns early, leaving actionBar null and the plugin enabled, while any other
     * unmatched segment disables the plugin.
     */
    private void setupActionbar() {
        String version;
        try {
            version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
        } catch (ArrayIndexOutOfBoundsException whatVersionAreYouUsingException) {
            return;
        }
        if (version.equals("v1_13_R1")) {
            actionBar = new ActionBar_1_13_R1();
        } else if (version.equals("v1_13_R2")) {
            actionBar = new ActionBar_1_13_R2();
        } else if (version.equals("v1_14_R1")) {
            actionBar = new ActionBar_1_14_R1();
        } else if (version.equals("v1_15_R1")) {
            actionBar = new ActionBar_1_15_R1();
        } else if (version.equals("v1_16_R1")) {
            actionBar = new ActionBar_1_16_R1();
        } else if (version.equals("v1_16_R2")) {
            actionBar = new ActionBar_1_16_R2();
        } else if (version.equals("v1_16_R3")) {
            actionBar = new ActionBar_1_16_R3();
        } else {
            Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "[" + ChatColor.BLUE + ChatColor.BOLD + "AntiBow" + ChatColor.DARK_GRAY + ChatColor.BOLD + "] " + ChatColor.GRAY + "Unsupported version detected: " + ChatColor.RED + version);
            Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "[" + ChatColor.BLUE + ChatColor.BOLD + "AntiBow" + ChatColor.DARK_GRAY + ChatColor.BOLD + "] " + ChatColor.YELLOW + "If your Minecraft server runs on 1.8 to 1.12, use the supported version contained in the downloaded zip file!");
            Bukkit.getPluginManager().disablePlugin(this);
        }
    }

    /**
     * Runs on the main thread every 20 ticks, starting at once. Putting a new value under a key
     * that already exists is not a structural change to the HashMap, so iteration can go on, and
     * finished entries are dropped through the iterator itself.
     */
    private void runCooldownTask() {
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () -> {
            Iterator<Map.Entry<String, Integer>> iterator = cooldown.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                int value = entry.getValue();
                if (value > 0) {
                    value--;
                    cooldown.put(entry.getKey(), value);
                } else {
                    iterator.remove();
                }
            }
        }, 0L, 20L);
    }

    /**
     * Replaces both wrappers with new ones, so a YamlConfiguration fetched before a reload belongs
     * to the old wrapper; callers should fetch again afterwards.
     */
    public void reload() {
        configuration = new CustomYaml("config", this);
        database = new CustomYaml("database", this);
    }

    public YamlConfiguration getConfiguration() {
        return configuration.getConfiguration();
    }

    /**
     * Reads the path, replaces each %prefix with the prefix entry, then converts & codes into
     * colours; '%prefix &aDone' with prefix '&7[AB]' becomes '&7[AB] &aDone' before translation.
     */
    public String getMessage(String path) {
        return ChatColor.translateAlternateColorCodes('&', configuration.getConfiguration().getString(path).replaceAll("%prefix", configuration.getConfiguration().getString("prefix")));
    }

    /**
     * Same prefix substitution and colouring for each entry of a string list; a missing path gives
     * an empty list.
     */
    public List<String> getListMessage(String path) {
        List<String> strings = configuration.getConfiguration().getStringList(path);
        List<String> coloured = new ArrayList<>();
        strings.forEach(s -> coloured.add(ChatColor.translateAlternateColorCodes('&', s.replaceAll("%prefix", configuration.getConfiguration().getString("prefix")))));
        return coloured;
    }

    /**
     * Checks in order: the bypass permission allows, a denied world blocks, then the player's
     * position is tested against each denied region. Inside a denied region the bow is still
     * allowed if any region applying at that point has PVP set to ALLOW and a strictly higher
     * priority than the denied one; otherwise the first denied region that contains the player
     * blocks.
     */
    public boolean canUseBow(Player player) {
        if (player.hasPermission("antibow.bypass")) {
            return true;
        }

        List<String> denyWorlds = database.getConfiguration().getStringList("worlds");
        if (denyWorlds.contains(player.getLocation().getWorld().getName())) {
            return false;
        }

        List<String> denyRegions = database.getConfiguration().getStringList("regions");
        Location playerLocation = player.getLocation();
        RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
        World world = BukkitAdapter.adapt(playerLocation.getWorld());
        // A world with no region manager has no regions, so none of the listed ones denies.
        RegionManager regions = container.get(world);
        if (regions == null) {
            return true;
        }

        // The stored list is shared by all worlds, so names that have no region in this world's
        // manager give null and are skipped.
        for (String regionName : denyRegions) {
            ProtectedRegion region = regions.getRegion(regionName);
            if (region != null && region.contains(BlockVector3.at(playerLocation.getX(), playerLocation.getY(), playerLocation.getZ()))) {
                for (ProtectedRegion protectedRegion : regions.getApplicableRegions(BlockVector3.at(player.getLocation().getX(), player.getLocation().getY(), player.getLocation().getZ())).getRegions()) {
                    // A denied 'arena' at priority 0 inside a 'lobby' at priority 5 with PVP ALLOW
                    // lets the bow through; if lobby also had priority 0 it would not.
                    if (protectedRegion.getFlags().get(Flags.PVP) != null && protectedRegion.getFlags().get(Flags.PVP).toString().equals("ALLOW") && protectedRegion.getPriority() > region.getPriority()) {
                        return true;
                    }
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the id of the first region, in the manager's map iteration order, that contains the
     * location, so with overlapping regions priority plays no part. Returns null when the world
     * has no region manager or no region contains the point.
     */
    public String getRegionName(Location location) {
        RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
        World world = BukkitAdapter.adapt(location.getWorld());
        RegionManager regions = container.get(world);
        if (regions == null) {
            return null;
        }
        Map<String, ProtectedRegion> regionMap = regions.getRegions();

        for (Map.Entry<String, ProtectedRegion> entry : regionMap.entrySet()) {
            ProtectedRegion region = entry.getValue();
            if (region.contains(BlockVector3.at(location.getX(), location.getY(), location.getZ()))) {
                return region.getId();
            }
        }
        return null;
    }

    /**
     * True if any loaded region manager, in any world, has a region with this name; it does not
     * tell which world it is in.
     */
    public boolean exists(String regionName) {
        RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
        return container.getLoaded().stream().anyMatch(rg -> rg.hasRegion(regionName));
    }

    public HashMap<String, Integer> getPlayerAttemps() {
        return playerAttemps;
    }

    public HashMap<String, Integer> getCooldown() {
        return cooldown;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public CustomYaml getDatabase() {
        return database;
    }
}
