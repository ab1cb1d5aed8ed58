package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit server: the worlds, players, plugins and commands of one stand-in run.
 * The console host that drives it is org.bukkit.craftbukkit.v1_16_R3.CraftServer.
 */
public class Server {

    public final File folder;
    public final PrintStream out;
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    /**
     * Always these three worlds, where a Bukkit server lists the worlds it has loaded.
     */
    private final List<World> worlds = Arrays.asList(new World("world"), new World("world_nether"), new World("world_the_end"));
    private final PluginManager pluginManager = new PluginManager(this);
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final BukkitScheduler scheduler;

    protected Server(File folder, PrintStream out, BukkitScheduler scheduler) {
        this.folder = folder;
        this.out = out;
        this.scheduler = scheduler;
        Bukkit.setServer(this);
    }

    /**
     * Prints a line on the console, colour codes stripped.
     */
    public void print(String text) {
        out.println(ChatColor.stripColor(text));
    }

    /**
     * Runs the action; a failure is reported on the console and the server goes on.
     */
    public void attempt(String failure, Runnable action) {
        try {
            action.run();
        } catch (Throwable e) {
            print(failure);
            e.printStackTrace(out);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equalsIgnoreCase(name)) {
                return world;
            }
        }
        return null;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * The vanilla "say" broadcasts; any other label goes to the plugin command of that name.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (words[0].equalsIgnoreCase("say")) {
            String message = "[" + (sender instanceof Player ? sender.getName() : "Server") + "] " + String.join(" ", args);
            print(message);
            players.values().forEach(player -> player.sendMessage(message));
            return true;
        }
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        // An executor's exception passes up unwrapped, where Bukkit wraps it in a
        // CommandException.
        return command.execute(sender, words[0], args);
    }
}
