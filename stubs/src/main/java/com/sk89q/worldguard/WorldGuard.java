package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

/**
 * Stand-in for WorldGuard's entry point, with the flag registry and the regions.
 */
public final class WorldGuard {

    private static final WorldGuard INSTANCE = new WorldGuard();
    private WorldGuardPlatform platform;
    private FlagRegistry flagRegistry;

    public static WorldGuard getInstance() {
        return INSTANCE;
    }

    /**
     * Each start of the stand-in server begins with no regions and only the built-in flags.
     */
    public void setup() {
        platform = new WorldGuardPlatform();
        flagRegistry = new FlagRegistry();
    }

    public WorldGuardPlatform getPlatform() {
        return platform;
    }

    public FlagRegistry getFlagRegistry() {
        return flagRegistry;
    }
}
