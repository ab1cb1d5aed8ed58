package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for a Bukkit player: what reaches them is printed on the console as "[name] text".
 */
public class Player implements CommandSender {

    private final String name;
    public Location location;
    public boolean op;
    public final Set<String> permissions = new HashSet<>();
    private double health = 20;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Spigot spigot = new Spigot();

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Being op grants every permission here, unlike Bukkit, where a permission whose default
        // is false is not given to ops.
        return op || permissions.contains(permission);
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public double getHealth() {
        return health;
    }

    /**
     * Unlike Bukkit, damage fires no event and the player never dies; health only stops at zero.
     */
    public void damage(double amount) {
        health = Math.max(0, health - amount);
        Bukkit.getServer().print("[" + name + " damage] " + amount + " -> health " + health);
    }

    /**
     * The location, volume and pitch are ignored, and so are the particle's location, offsets and
     * extra.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("[" + name + " sound] " + sound);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        Bukkit.getServer().print("[" + name + " particle] " + particle + " x" + count);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * The stand-in has no client to resend the inventory to.
     */
    public void updateInventory() {
    }

    public Spigot spigot() {
        return spigot;
    }

    /**
     * Stand-in for the Spigot additions to a player: chat components.
     */
    public class Spigot {

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            Bukkit.getServer().print("[" + name + (position == ChatMessageType.ACTION_BAR ? " actionbar] " : "] ") + BaseComponent.toLegacyText(components));
        }
    }
}
