package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * Stand-in for a player's inventory: how many of each material it holds.
 */
public class PlayerInventory {

    private final Map<Material, Integer> items = new EnumMap<>(Material.class);

    public void add(Material material, int amount) {
        items.merge(material, amount, Integer::sum);
    }

    /**
     * Takes every stack of the material.
     */
    public void remove(Material material) {
        items.remove(material);
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
