package org.bukkit.craftbukkit.v1_16_R3;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Spigot 1.16.5 server (NMS revision v1_16_R3) and its console, not the real
 * server: java -jar stubs.jar plugin.jar... runs it in the current folder. It lists a plugin named
 * WorldGuard, loads each jar's plugin.yml, calls onLoad and onEnable, ticks the scheduler 20 times
 * a second and reads one console line at a time (see the README) until "stop" or end of input.
 */
public class CraftServer extends Server {

    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
    private final List<JavaPlugin> plugins = getPluginManager().plugins;
    private final CraftScheduler scheduler = (CraftScheduler) getScheduler();
    private long resumeTick;

    public CraftServer(File folder, PrintStream out) {
        super(folder, out, new CraftScheduler());
        SpigotMC.install();
        WorldGuard.getInstance().setup();
        JavaPlugin worldGuard = new JavaPlugin() {
        };
        worldGuard.init(this, new PluginDescriptionFile(new ByteArrayInputStream("name: WorldGuard\nversion: 7.0.4".getBytes(StandardCharsets.UTF_8))));
        plugins.add(worldGuard);
    }

    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("."), System.out);
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}));
        }
        server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
        System.exit(0);
    }

    /**
     * Makes the plugin that the class loader's plugin.yml names, and its commands.
     */
    public void load(ClassLoader loader) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description);
        // Only each command's own name is registered, without the aliases and plugin-prefixed
        // labels Bukkit also adds.
        description.getCommands().forEach(name -> commands.put(name.toLowerCase(), new PluginCommand(plugin)));
        plugins.add(plugin);
    }

    /**
     * onLoad and onEnable for every plugin, the console lines with the ticks between them, then
     * onDisable for every plugin.
     */
    public void run(BufferedReader in) throws InterruptedException {
        plugins.forEach(plugin -> attempt("Error occurred while loading " + plugin.getDescription().getName(), plugin::onLoad));
        // Plugins are enabled in the order they were added, the WorldGuard entry first, with no
        // ordering by depend or softdepend as Bukkit does.
        for (JavaPlugin plugin : plugins) {
            attempt("Error occurred while enabling " + plugin.getDescription().getName(), () -> {
                try {
                    plugin.setEnabled(true);
                } catch (RuntimeException | LinkageError e) {
                    getPluginManager().disablePlugin(plugin);
                    throw e;
                }
            });
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // the end of input stops the server as well
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (true) {
            long now = System.nanoTime();
            if (now >= nextTick) {
                scheduler.tick();
                nextTick += TICK_NANOS;
            } else if (scheduler.ticks < resumeTick) {
                TimeUnit.NANOSECONDS.sleep(nextTick - now);
            } else {
                String line = lines.poll(nextTick - now, TimeUnit.NANOSECONDS);
                String command = line == null ? "" : line.replaceFirst("^\\s*/?", "");
                if (command.trim().equals("stop")) {
                    break;
                } else if (!command.isEmpty()) {
                    attempt("Could not run the console line: " + line, () -> console(command));
                }
            }
        }
        // Plugins are disabled in the order they were enabled, where Bukkit disables them in
        // reverse.
        plugins.forEach(plugin -> attempt("Error occurred while disabling " + plugin.getDescription().getName(), () -> getPluginManager().disablePlugin(plugin)));
    }

    private void console(String line) {
        String[] words = line.split(" ");
        Player player = players.get(words.length > 1 ? words[1] : "");
        switch (words[0]) {
            case "join":
                players.put(words[1], new Player(words[1], words.length > 2 ? location(words) : new Location(getWorld("world"), 0, 64, 0)));
                break;
            case "tp":
                player.location = location(words);
                break;
            case "op":
                player.op = true;
                break;
            case "perm":
                player.permissions.add(words[2]);
                break;
            case "give":
                player.getInventory().add(Material.valueOf(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1);
                break;
            case "inv":
                print(player.getName() + ": " + player.getInventory() + ", health " + player.getHealth());
                break;
            case "shoot":
                EntityShootBowEvent event = new EntityShootBowEvent(player);
                getPluginManager().callEvent(event);
                print(player.getName() + " shot a bow: " + (event.isCancelled() ? "cancelled" : "not cancelled"));
                break;
            case "as":
                dispatchCommand(player, line.split(" ", 3)[2]);
                break;
            case "tab":
                String[] command = line.split(" ", 3)[2].replaceFirst("^/", "").split(" ", -1);
                print(commands.get(command[0].toLowerCase()).tabComplete(player == null ? getConsoleSender() : player, command[0], Arrays.copyOfRange(command, 1, command.length)).toString());
                break;
            case "wait":
                resumeTick = scheduler.ticks + Long.parseLong(words[1]);
                break;
            case "rg":
                region(words);
                break;
            default:
                dispatchCommand(getConsoleSender(), line);
        }
    }

    /**
     * The WorldGuard stand-in's commands: rg define|priority|flag &lt;world&gt; &lt;id&gt; ...
     */
    private void region(String[] words) {
        RegionManager manager = WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(Objects.requireNonNull(getWorld(words[2]), "no world " + words[2])));
        if (words[1].equals("define")) {
            manager.addRegion(new ProtectedRegion(words[3], vector(words, 4), vector(words, 7)));
            return;
        }
        ProtectedRegion region = Objects.requireNonNull(manager.getRegion(words[3]), "no region " + words[3]);
        if (words[1].equals("priority")) {
            region.setPriority(Integer.parseInt(words[4]));
        } else if (words[1].equals("flag")) {
            StateFlag flag = (StateFlag) Objects.requireNonNull(WorldGuard.getInstance().getFlagRegistry().get(words[4]), "no flag " + words[4]);
            region.setFlag(flag, StateFlag.State.valueOf(words[5].toUpperCase()));
        } else {
            throw new IllegalArgumentException("rg define|priority|flag");
        }
    }

    private Location location(String[] words) {
        return new Location(Objects.requireNonNull(getWorld(words[2]), "no world " + words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
    }

    private static BlockVector3 vector(String[] words, int from) {
        return BlockVector3.at(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }
}
