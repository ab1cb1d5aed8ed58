package com.sk89q.worldguard.protection.flags.registry;

import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.Flags;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for WorldGuard's FlagRegistry: flags by lowercased name; a taken name is refused.
 */
public class FlagRegistry {

    private final Map<String, Flag<?>> flags = new HashMap<>();

    public FlagRegistry() {
        // Only PVP is preregistered, where WorldGuard registers all its default flags.
        register(Flags.PVP);
    }

    public void register(Flag<?> flag) {
        if (flags.putIfAbsent(flag.getName().toLowerCase(), flag) != null) {
            throw new IllegalStateException("A flag named " + flag.getName() + " is already registered");
        }
    }

    public Flag<?> get(String name) {
        return flags.get(name.toLowerCase());
    }
}
