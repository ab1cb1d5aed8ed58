/*
 * Handles the antibow command and its tab completion. onCommand matches the first argument to
 * list, toggle or reload in any case and sends everything else to help. Each subcommand checks its
 * own permission or antibow.admin before it acts. Toggle changes the enabled state in the plugin's
 * shared world map, and reload rebuilds that map from the database file.
 */
package it.sylera.antibow.commands;

import it.sylera.antibow.AntiBow;
import it.sylera.antibow.utilis.AWorld;
import it.sylera.antibow.utilis.Utils;
import it.sylera.antibow.utilis.WorldGuardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor, TabCompleter {
    /**
     * The value is read once when the class initializes, so AntiBow's instance must already be
     * set; onEnable builds this executor after it assigns the instance.
     */
    final static String currentVersion = AntiBow.getInstance().getDescription().getVersion();

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        List<String> tab = new ArrayList<>();

        switch (args.length) {
            case 1:
                // An empty argument suggests all four subcommands; otherwise only the first letter
                // is tested, so "rel" and "rx" both suggest reload.
                if (args[0].isEmpty()) {
                    tab.add("list");
                    tab.add("toggle");
                    tab.add("reload");
                    tab.add("help");
                } else if (args[0].toLowerCase().startsWith("l"))
                    tab.add("list");
                else if (args[0].toLowerCase().startsWith("t"))
                    tab.add("toggle");
                else if (args[0].toLowerCase().startsWith("r"))
                    tab.add("reload");
                else if (args[0].toLowerCase().startsWith("h"))
                    tab.add("help");
                break;
            case 2:
                if (args[0].equalsIgnoreCase("toggle")) {
                    List<String> worlds = WorldGuardUtils.getServerWorlds();

                    // Suggestions use a case-insensitive prefix match, so "wo" matches a world
                    // named "World_nether".
                    if (args[1].isEmpty())
                        tab.addAll(worlds);
                    else
                        tab.addAll(worlds.stream().filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase())).collect(Collectors.toList()));
                }
                break;
            default:
                break;
        }

        return tab;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments, help is shown, and help applies its own permission check.
        if (args == null || args.length < 1) {
            help(sender);
            return true;
        }

        // Uppercasing lets "toggle", "Toggle" and "TOGGLE" all match; the method always returns
        // true, so Bukkit never prints the command's usage text.
        switch (args[0].toUpperCase()) {
            case "LIST":
                list(sender);
                break;
            case "TOGGLE":
                toggle(sender, args);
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

    private void toggle(CommandSender sender, String[] args) {
        if (!sender.hasPermission("antibow.toggle") && !sender.hasPermission("antibow.admin")) {
            sender.sendMessage(AntiBow.getInstance().getLang().getMessage("no-permission", sender));
            return;
        }

        // A player defaults to their current world, and a second argument always overrides it; the
        // console has no world, so it must pass one or it gets help.
        String worldName = null;

        if (!(sender instanceof Player)) {
            if (args.length < 2) {
                help(sender);
                return;
            }
        } else
            worldName = ((Player) sender).getWorld().getName();

        if (args.length > 1)
            worldName = args[1];

        // Lowercasing makes the name match the keys of the shared world map, which are stored
        // lowercased.
        worldName = worldName.toLowerCase();

        if (Utils.worldNotExists(worldName)) {
            sender.sendMessage(AntiBow.getInstance().getLang().getMessage("world.not-exists", sender));
            return;
        }else if (WorldGuardUtils.worldIsEnabled(worldName)) {
            // An enabled world is disabled by changing its existing map entry rather than removing
            // it, so list and later toggles still see it.
            AntiBow.getInstance().getAWorlds().get(worldName).setEnabled(false);
            sender.sendMessage(AntiBow.getInstance().getLang().getMessage("world.removed", sender));
        } else {
            // A world the map does not yet hold gets a new entry that starts enabled; a known
            // world has its flag set back to true.
            if (!AntiBow.getInstance().getAWorlds().containsKey(worldName))
                AntiBow.getInstance().getAWorlds().put(worldName, new AWorld(worldName, true));
            else
                AntiBow.getInstance().getAWorlds().get(worldName).setEnabled(true);
            sender.sendMessage(AntiBow.getInstance().getLang().getMessage("world.added", sender));
        }
    }

    private void help(CommandSender player) {
        if (!player.hasPermission("antibow.help") && !player.hasPermission("antibow.admin")) {
            player.sendMessage(AntiBow.getInstance().getLang().getMessage("no-permission", player));
            return;
        }

        List<String> lines = AntiBow.getInstance().getLang().getListMessage("help", player);

        for (String line : lines)
            player.sendMessage(line.replaceAll("%version", currentVersion));
    }

    private void list(CommandSender player) {
        if (!player.hasPermission("antibow.list") && !player.hasPermission("antibow.admin")) {
            player.sendMessage(AntiBow.getInstance().getLang().getMessage("no-permission", player));
            return;
        }

        // If the list is empty, a single message is sent and the header and footer are skipped.
        List<String> deniedWorlds = WorldGuardUtils.getDeniedWorlds();

        if (deniedWorlds.isEmpty()) {
            player.sendMessage(AntiBow.getInstance().getLang().getMessage("empty-list", player));
        } else {
            AntiBow.getInstance().getLang().getListMessage("list.header", player).forEach(player::sendMessage);
            player.sendMessage(AntiBow.getInstance().getLang().getMessage("list.body.worlds", player));

            World world;
            for (String worldName : deniedWorlds) {
                world = AntiBow.getInstance().getServer().getWorld(worldName);
                // Names of worlds the server has not loaded are left out, but the header and
                // footer are still sent.
                if (world != null)
                    player.sendMessage(ChatColor.GRAY + "- " + ChatColor.GOLD + worldName);
            }
            AntiBow.getInstance().getLang().getListMessage("list.footer", player).forEach(player::sendMessage);
        }
    }

    private void reload(CommandSender player) {
        if (!player.hasPermission("antibow.reload") && !player.hasPermission("antibow.admin")) {
            player.sendMessage(AntiBow.getInstance().getLang().getMessage("no-permission", player));
            return;
        }

        // The confirmation is read after the reload, so it comes from the newly loaded lang file.
        AntiBow.getInstance().reload();
        player.sendMessage(AntiBow.getInstance().getLang().getMessage("plugin-reloaded", player));
    }
}
