package it.sylera.antibow.utilis;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;

import it.sylera.antibow.AntiBow;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * The plugin's WorldGuard flag "antibow" and the worlds AntiBow is toggled on in.
 */
public class WorldGuardUtils {

    /**
     * Null until flagRegister or setBowFlag runs, or when the registered flag is no state flag;
     * then no region ever allows.
     */
    private static StateFlag bowFlag;

    /**
     * Registers the flag; a name already taken ends in the registry's IllegalStateException.
     */
    public static void flagRegister() {
        // Only an allow set on a region counts below, so the default false is never read here.
        StateFlag flag = new StateFlag("antibow", false);
        WorldGuard.getInstance().getFlagRegistry().register(flag);
        bowFlag = flag;
    }

    /**
     * Keeps the flag already registered under the name, when it is a state flag.
     */
    public static void setBowFlag() {
        Flag<?> flag = WorldGuard.getInstance().getFlagRegistry().get("antibow");
        bowFlag = flag instanceof StateFlag ? (StateFlag) flag : null;
    }

    /**
     * True when a region at the location sets the flag to allow; without the flag or a region
     * manager for the world, false.
     */
    public static boolean bowFlagAllows(Location location) {
        if (bowFlag == null) {
            return false;
        }
        RegionManager regions = WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(location.getWorld()));
        // Positions floor to blocks: x -0.5 is block -1. One region set to allow is enough;
        // priorities are not weighed.
        return regions != null && regions
                .getApplicableRegions(BlockVector3.at(location.getX(), location.getY(), location.getZ())).getRegions().stream()
                .anyMatch(region -> region.getFlags().get(bowFlag) == StateFlag.State.ALLOW);
    }

    public static boolean worldIsEnabled(String name) {
        // Keys are lowercase names, so case is ignored; an unlisted world counts as off.
        AWorld world = AntiBow.getInstance().getAWorlds().get(name.toLowerCase());
        return world != null && world.isEnabled();
    }

    public static List<String> getDeniedWorlds() {
        List<String> worlds = new ArrayList<>();
        AntiBow.getInstance().getAWorlds().values().stream().filter(AWorld::isEnabled).forEach(world -> worlds.add(world.getName()));
        return worlds;
    }

    public static List<String> getServerWorlds() {
        List<String> worlds = new ArrayList<>();
        Bukkit.getWorlds().forEach(world -> worlds.add(world.getName()));
        return worlds;
    }
}
