package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

/**
 * Stand-in for WorldGuard's entry point: one per JVM, with the flag registry and the regions.
 */
public final class WorldGuard {

    private static final WorldGuard INSTANCE = new WorldGuard();
    private final WorldGuardPlatform platform = new WorldGuardPlatform();
    private final FlagRegistry flagRegistry = new FlagRegistry();

    public static WorldGuard getInstance() {
        return INSTANCE;
    }

    public WorldGuardPlatform getPlatform() {
        return platform;
    }

    public FlagRegistry getFlagRegistry() {
        return flagRegistry;
    }
}
