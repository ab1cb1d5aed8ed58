/*
 * Handles the antibow command and its tab completion, editing the 'regions' and 'worlds' lists in
 * the plugin's database YAML. onCommand dispatches on the first argument, ignoring case, to list,
 * add, remove or reload, and falls back to help. Add and remove take a type (region or world) and
 * an optional name; a player may leave the name out to use their current region or world. Each
 * action checks its own permission or antibow.admin, reads the stored list, writes it back with
 * set and saves the file. Tab completion suggests subcommands, types, and names that can be added
 * or are already stored.
 */
package it.sylera.antibow.commands;

import com.sk89q.worldguard.WorldGuard;

import it.sylera.antibow.AntiBow;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor, TabCompleter {

    private AntiBow instance;
    /**
     * Static, but set again by every constructor call from the plugin description; help puts it in
     * place of %version.
     */
    static String currentVersion;

    public MainCommand(AntiBow instance){
        this.instance = instance;
        this.currentVersion = instance.getDescription().getVersion();
    }

    /**
     * Completes by argument position. The first and second positions are completed without looking
     * at each other, so 'list r' still offers region, while the third position's suggestions
     * depend on both earlier arguments.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[]
            args) {
        List<String> tab = new ArrayList<>();

        switch(args.length) {
            case 1:
                if (args[0].isEmpty()) {
                    tab.add("list");
                    tab.add("add");
                    tab.add("remove");
                    tab.add("reload");
                    tab.add("help");

                } else {
                    // Order matters: 'rem' and 'rel' are tested before the bare 'r', which offers
                    // both. 're' matches neither longer prefix and so gets remove and reload.
                    if (args[0].toLowerCase().startsWith("l")) {
                        tab.add("list");
                    } else if (args[0].toLowerCase().startsWith("a")) {
                        tab.add("add");
                    } else if (args[0].toLowerCase().startsWith("rem")) {
                        tab.add("remove");
                    } else if (args[0].toLowerCase().startsWith("rel")) {
                        tab.add("reload");
                    } else if (args[0].toLowerCase().startsWith("r")) {
                        tab.add("remove");
                        tab.add("reload");
                    } else if (args[0].toLowerCase().startsWith("h")) {
                        tab.add("help");
                    }
                }
                break;

            case 2:
                // The type prefix is compared in lower case, so 'R' and 'r' both give region.
                if (args[1].isEmpty()) {
                    tab.add("region");
                    tab.add("world");
                } else if(args[1].toLowerCase().startsWith("r")) {
                    tab.add("region");

                } else if(args[1].toLowerCase().startsWith("w")) {
                    tab.add("world");

                }
                break;

            case 3:
                // Only add and remove take a third argument, so any other first argument gets no
                // suggestions at this position.
                if (args[0].equalsIgnoreCase("add")) {
                    if (args[1].equalsIgnoreCase("world")) {
                        // Suggests only worlds not yet stored, so nothing already denied is
                        // offered for adding.
                        List<String> worlds = getAddableWorlds();
                        if (args[2].isEmpty()) {
                            tab.addAll(worlds);
                        } else  {
                            for (String worldname : worlds) {
                                // A case-sensitive prefix match: 'Wor' matches 'World' but 'wor'
                                // does not.
                                if (worldname.startsWith(args[2])) {
                                    tab.add(worldname);
                                }
                            }
                        }
                    } else if (args[1].equalsIgnoreCase("region")) {
                      List<String> regions = getAddableRegions();
                        if (args[2].isEmpty()) {
                            tab.addAll(regions);
                        }  else {
                            for (String regionName : regions) {
                                if(regionName.startsWith(args[2])) {
                                    tab.add(regionName);
                                }
                            }
                        }
                    }
                } else if (args[0].equalsIgnoreCase("remove")) {
                    if (args[1].equalsIgnoreCase("world")) {
                        // Remove suggestions come from the stored list, not from Bukkit, so a
                        // stored world that is no longer loaded is still offered.
                        List<String> worlds = getEnabledWorlds();
                        if (args[2].isEmpty()) {
                            tab.addAll(worlds);
                        } else  {
                            for (String worldname : worlds) {
                                if (worldname.startsWith(args[2])) {
                                    tab.add(worldname);
                                }
                            }
                        }
                    } else if (args[1].equalsIgnoreCase("region")) {
                        List<String> regions = getEnabledRegions();
                        if (args[2].isEmpty()) {
                            tab.addAll(regions);
                        }  else {
                            for (String regionName : regions) {
                                if(regionName.startsWith(args[2])) {
                                    tab.add(regionName);
                                }
                            }
                        }
                    }
                }
                break;
        }
        return tab;
    }

    /**
     * Copies the stored list into a new ArrayList, so callers can change the result without
     * touching the database configuration.
     */
    public ArrayList<String> getEnabledWorlds() {
        ArrayList<String> worlds = new ArrayList<>();
        worlds.addAll(instance.getDatabase().getConfiguration().getStringList("worlds"));
        return worlds;
    }

    public ArrayList<String> getEnabledRegions() {
        ArrayList<String> regions = new ArrayList<>();
        regions.addAll(instance.getDatabase().getConfiguration().getStringList("regions"));

        return regions;
    }

    /**
     * All loaded world names minus the stored ones. remove(Object) drops the first equal entry,
     * and only exact matches count, so a stored name that differs in case leaves the world
     * addable.
     */
    public ArrayList<String> getAddableWorlds() {
        ArrayList<String> worlds = new ArrayList<>();
        Bukkit.getServer().getWorlds().forEach(worldName -> {
            worlds.add(worldName.getName());
        });
        instance.getDatabase().getConfiguration().getStringList("worlds").forEach(worldName -> {
            worlds.remove(worldName);
        });
        return worlds;
    }

    /**
     * Collects the region names of every loaded region manager across all worlds, then removes the
     * stored names.
     */
    public ArrayList<String> getAddableRegions() {
        ArrayList<String> regions = new ArrayList<>();
        WorldGuard.getInstance().getPlatform().getRegionContainer().getLoaded().forEach(regionManager -> {
            regionManager.getRegions().keySet().forEach(rgName -> {
                regions.add(rgName);
            });
        });
        instance.getDatabase().getConfiguration().getStringList("regions").forEach(regionName -> {
            regions.remove(regionName);
        });
        return regions;

    }

    /**
     * Always returns true, so Bukkit never prints the usage line from the plugin description; each
     * error goes out as a configured message instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(args == null || args.length < 1) {
            help(sender);
            return true;
        }

        // Upper-casing the first argument makes 'List', 'LIST' and 'list' all reach the same case.
        switch (args[0].toUpperCase()) {
            case "LIST":
                list(sender);
                break;
            case "ADD":
                // Accepts 2 or 3 arguments: 'add world' uses the sender's current world and 'add
                // world nether' names one; anything shorter or longer gets the add usage message.
                if(args.length < 2 || args.length > 3) {
                    sender.sendMessage(instance.getMessage("usage.add"));
                    break;
                }

                switch(args[1].toUpperCase()) {
                    case "REGION":
                        String regionName;
                        // Without a name, only a Player has a location to take the region from, so
                        // the console gets the usage message.
                        if (args.length == 2) {
                            if (!(sender instanceof Player)) {
                                sender.sendMessage(instance.getMessage("usage.add"));
                                return true;
                            }
                            // getRegionName picks the first containing region in map order, so
                            // inside overlapping regions the stored one may not be the one with
                            // the highest priority.
                            regionName = instance.getRegionName(((Player) sender).getLocation());
                            if (regionName == null) {
                                sender.sendMessage(instance.getMessage("region.not-found"));
                                return true;
                            }
                        } else {
                            // A typed name is passed on unchanged; add then checks it against
                            // every loaded region manager.
                            regionName = args[2];
                        }
                        add(sender, "REGION", regionName);
                        break;
                    case "WORLD":
                        String worldName;
                        if (args.length == 2) {
                            if (!(sender instanceof Player)) {
                                sender.sendMessage(instance.getMessage("usage.add"));
                                return true;
                            }
                            // The player's world name is passed on, and add looks it up again
                            // before storing it.
                            worldName = ((Player) sender).getWorld().getName();
                        } else {
                            worldName = args[2];
                        }
                        add(sender, "WORLD", worldName);
                        break;
                    default:
                        sender.sendMessage(instance.getMessage("usage.add"));
                        break;
                }
                break;

            case "REMOVE":
                if(args.length < 2 || args.length > 3) {
                    sender.sendMessage(instance.getMessage("usage.remove"));
                    break;
                }
                switch(args[1].toUpperCase()) {
                    case "REGION":
                        String regionName;
                        if (args.length == 2) {
                            if (!(sender instanceof Player)) {
                                sender.sendMessage(instance.getMessage("usage.remove"));
                                return true;
                            }
                            regionName = instance.getRegionName(((Player) sender).getLocation());
                            if (regionName == null) {
                                sender.sendMessage(instance.getMessage("region.not-found"));
                                return true;
                            }
                        } else {
                            // A typed name is passed on unchanged; remove compares it only with
                            // the stored list.
                            regionName = args[2];
                        }
                        remove(sender, "REGION", regionName);
                        break;
                    case "WORLD":
                        String worldName;
                        if (args.length == 2) {
                            if (!(sender instanceof Player)) {
                                sender.sendMessage(instance.getMessage("usage.remove"));
                                return true;
                            }
                            worldName = ((Player) sender).getWorld().getName();
                        } else {
                            worldName = args[2];
                        }
                        remove(sender, "WORLD", worldName);
                        break;
                    // An unknown type under remove shows the full help, while under add it shows
                    // the add usage message.
                    default:
                        help(sender);
                        break;
                }
                break;

            case "RELOAD":
                reload(sender);
                break;

            default:
                help(sender);
                break;
        }
        return true;
    }

    /**
     * A region name is stored exactly as given, a world under its own name; only the existence
     * check in the world or region registry guards it.
     */
    private void add(CommandSender player, String type, String name) {
        switch(type.toUpperCase()) {
            case "REGION":
                if (player.hasPermission("antibow.add.region") || player.hasPermission("antibow.admin")) {
                    // exists searches every loaded world, so a region name found in any world is
                    // accepted.
                    if(instance.exists(name)) {
                        List<String> deniedRegions = instance.getDatabase().getConfiguration().getStringList("regions");
                        // An exact string comparison, so 'Spawn' and 'spawn' count as different
                        // names here.
                        if (!deniedRegions.contains(name)) {
                            deniedRegions.add(name);
                            // set replaces the whole list in memory and save writes it to disk;
                            // without save the change would live only in the current wrapper,
                            // which reload replaces.
                            instance.getDatabase().getConfiguration().set("regions", deniedRegions);
                            instance.getDatabase().save();
                            player.sendMessage(instance.getMessage("region.added"));
                        } else {
                            player.sendMessage(instance.getMessage("region.already-added"));
                        }
                    } else {
                        player.sendMessage(instance.getMessage("region.not-exists"));
                    }
                } else {
                    player.sendMessage(instance.getMessage("no-permission"));
                }
                break;
            case "WORLD":
                if (player.hasPermission("antibow.add.world") || player.hasPermission("antibow.admin")) {
                    World world = Bukkit.getWorld(name);
                    if (world != null) {
                        // Bukkit.getWorld ignores case; the world's own name is what gets stored.
                        List<String> deniedWorlds = instance.getDatabase().getConfiguration().getStringList("worlds");
                        if (!deniedWorlds.contains(world.getName())) {
                            deniedWorlds.add(world.getName());
                            instance.getDatabase().getConfiguration().set("worlds", deniedWorlds);
                            instance.getDatabase().save();
                            player.sendMessage(instance.getMessage("world.added"));
                        } else {
                            player.sendMessage(instance.getMessage("world.already-added"));
                        }
                    } else {
                        player.sendMessage(instance.getMessage("world.not-exists"));
                    }
                } else {
                    player.sendMessage(instance.getMessage("no-permission"));
                }
                break;
        }
    }

    /**
     * Unlike add, removal does not check that the region or world still exists, so entries for
     * deleted regions or unloaded worlds can still be removed. The name must equal the stored
     * string exactly, case included; a name not in the list gets the not-exists message.
     */
    private void remove(CommandSender player, String type, String name) {
        switch(type.toUpperCase()) {
            case "REGION":
                if (player.hasPermission("antibow.remove.region") || player.hasPermission("antibow.admin")) {
                    List<String> deniedRegions = instance.getDatabase().getConfiguration().getStringList("regions");
                    if (deniedRegions.contains(name)) {
                        // remove(Object) drops only the first equal entry; add refuses duplicates,
                        // so that is normally the whole entry.
                        deniedRegions.remove(name);
                        instance.getDatabase().getConfiguration().set("regions", deniedRegions);
                        instance.getDatabase().save();
                        player.sendMessage(instance.getMessage("region.removed"));
                    } else {
                        player.sendMessage(instance.getMessage("region.not-exists"));
                    }
                } else {
                    player.sendMessage(instance.getMessage("no-permission"));
                }
                break;
            case "WORLD":
                if (player.hasPermission("antibow.remove.world") || player.hasPermission("antibow.admin")) {
                    List<String> deniedWorlds = instance.getDatabase().getConfiguration().getStringList("worlds");
                    // add stores Bukkit's own spelling of the world name, so this needs that exact
                    // spelling; a name typed in another case is not found.
                    if (deniedWorlds.contains(name)) {
                        deniedWorlds.remove(name);
                        instance.getDatabase().getConfiguration().set("worlds", deniedWorlds);
                        instance.getDatabase().save();
                        player.sendMessage(instance.getMessage("world.removed"));
                    } else {
                        player.sendMessage(instance.getMessage("world.not-exists"));
                    }
                } else {
                    player.sendMessage(instance.getMessage("no-permission"));
                }
                break;
        }
    }

    /**
     * getListMessage has already coloured each help line and filled in %prefix; only %version is
     * left to replace here.
     */
    private void help(CommandSender player) {
        if (player.hasPermission("antibow.help") || player.hasPermission("antibow.admin")) {
            List<String> lines = instance.getListMessage("help");
            for (String line : lines) {
                player.sendMessage(line.replaceAll("%version", currentVersion));
            }
        } else {
            player.sendMessage(instance.getMessage("no-permission"));
        }
    }

    /**
     * Sends the header, then each non-empty section with its title and one line per entry, then
     * the footer. When both lists are empty, only the empty-list message is sent.
     */
    private void list(CommandSender player) {
        if (player.hasPermission("antibow.list") ||  player.hasPermission("antibow.admin")) {
            List<String> deniedRegions = instance.getDatabase().getConfiguration().getStringList("regions");
            List<String> deniedWorlds = instance.getDatabase().getConfiguration().getStringList("worlds");
            if(deniedRegions.isEmpty() && deniedWorlds.isEmpty()) {
               player.sendMessage(instance.getMessage("empty-list"));
            } else {
                instance.getListMessage("antibow-conditions.header").forEach(player::sendMessage);

                if(!deniedRegions.isEmpty()) {
                    // For a sender that is not a Player, an empty line is sent first and newlines
                    // are removed from the section title before it is sent.
                    if(!(player instanceof Player)) {
                        player.sendMessage("");
                        player.sendMessage(instance.getMessage("antibow-conditions.body.regions").replaceAll("\n", ""));
                    } else {
                        player.sendMessage(instance.getMessage("antibow-conditions.body.regions"));
                    }
                    for(String region : deniedRegions) {
                        // Entries are printed exactly as stored, in file order, with fixed colours
                        // rather than configured ones.
                        player.sendMessage(ChatColor.GRAY + "- " + ChatColor.GOLD + region);
                    }
                }

                if(!deniedWorlds.isEmpty()) {
                    if(!(player instanceof Player)) {
                        player.sendMessage("");
                        player.sendMessage(instance.getMessage("antibow-conditions.body.worlds").replaceAll("\n", ""));
                    } else {
                        player.sendMessage(instance.getMessage("antibow-conditions.body.worlds"));
                    }
                    for(String world : deniedWorlds) {
                        player.sendMessage(ChatColor.GRAY + "- " + ChatColor.GOLD + world);
                    }
                }

                instance.getListMessage("antibow-conditions.footer").forEach(player::sendMessage);
            }
        } else {
            player.sendMessage(instance.getMessage("no-permission"));
        }
    }

    /**
     * The confirmation is read after the reload, so it comes from the newly loaded configuration.
     */
    private void reload(CommandSender player) {
        if (player.hasPermission("antibow.reload") || player.hasPermission("antibow.admin")) {
            instance.reload();
            player.sendMessage(instance.getMessage("plugin-reloaded"));
        } else {
            player.sendMessage(instance.getMessage("no-permission"));
        }
    }
}
