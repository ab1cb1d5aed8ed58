package com.sk89q.worldedit.world;

/**
 * Stand-in for WorldEdit's World: the Bukkit world it stands for.
 */
public class World {

    public final org.bukkit.World bukkitWorld;

    public World(org.bukkit.World bukkitWorld) {
        this.bukkitWorld = bukkitWorld;
    }
}
