package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for WorldGuard's RegionManager: the regions of one world, by lowercased id.
 */
public class RegionManager {

    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    public ProtectedRegion getRegion(String id) {
        return regions.get(id.toLowerCase());
    }

    public boolean hasRegion(String id) {
        return regions.containsKey(id.toLowerCase());
    }

    public Map<String, ProtectedRegion> getRegions() {
        // This is the live, writable map, where WorldGuard returns an unmodifiable snapshot.
        return regions;
    }

    public ApplicableRegionSet getApplicableRegions(BlockVector3 position) {
        Set<ProtectedRegion> applicable = new HashSet<>();
        regions.values().stream().filter(region -> region.contains(position)).forEach(applicable::add);
        return new ApplicableRegionSet(applicable);
    }
}
