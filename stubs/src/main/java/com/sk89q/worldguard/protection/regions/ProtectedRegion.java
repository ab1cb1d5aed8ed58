package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.flags.Flag;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a WorldGuard cuboid region: two corner blocks, a priority and flag values.
 */
public class ProtectedRegion {

    private final String id;
    private final BlockVector3 corner;
    private final BlockVector3 opposite;
    private final Map<Flag<?>, Object> flags = new HashMap<>();
    private int priority;

    public ProtectedRegion(String id, BlockVector3 corner, BlockVector3 opposite) {
        // The id is not validated here, where WorldGuard throws on an invalid id.
        this.id = id.toLowerCase();
        this.corner = corner;
        this.opposite = opposite;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Map<Flag<?>, Object> getFlags() {
        return flags;
    }

    public <V> void setFlag(Flag<V> flag, V value) {
        // A null value is stored as is, where WorldGuard removes the flag instead.
        flags.put(flag, value);
    }

    public boolean contains(BlockVector3 position) {
        return between(position.getX(), corner.getX(), opposite.getX())
                && between(position.getY(), corner.getY(), opposite.getY())
                && between(position.getZ(), corner.getZ(), opposite.getZ());
    }

    private static boolean between(int value, int one, int other) {
        return value >= Math.min(one, other) && value <= Math.max(one, other);
    }
}
