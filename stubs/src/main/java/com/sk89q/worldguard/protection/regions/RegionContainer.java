package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

/**
 * Stand-in for WorldGuard's RegionContainer: one region manager per loaded world.
 */
public class RegionContainer {

    private final Map<org.bukkit.World, RegionManager> managers = new HashMap<>();

    public RegionManager get(World world) {
        // A manager is created for any world, where WorldGuard may return null.
        return managers.computeIfAbsent(world.bukkitWorld, key -> new RegionManager());
    }

    public List<RegionManager> getLoaded() {
        List<RegionManager> loaded = new ArrayList<>();
        Bukkit.getWorlds().forEach(world -> loaded.add(get(BukkitAdapter.adapt(world))));
        return loaded;
    }
}
