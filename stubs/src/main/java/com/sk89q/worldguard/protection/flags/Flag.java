package com.sk89q.worldguard.protection.flags;

/**
 * Stand-in for WorldGuard's Flag: a named region setting.
 */
public abstract class Flag<T> {

    private final String name;

    /**
     * No name check here, unlike WorldGuard, which rejects invalid names.
     */
    protected Flag(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
