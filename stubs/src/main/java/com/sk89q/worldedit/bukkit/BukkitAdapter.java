package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

/**
 * Stand-in for WorldEdit's BukkitAdapter: wraps a Bukkit world as a WorldEdit one.
 */
public final class BukkitAdapter {

    private BukkitAdapter() {
    }

    public static World adapt(org.bukkit.World world) {
        return new World(world);
    }
}
