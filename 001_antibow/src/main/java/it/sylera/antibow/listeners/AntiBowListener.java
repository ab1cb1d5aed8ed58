/*
 * Reacts to bow shots by players whom the plugin denies bow use, reading every setting from the
 * plugin configuration on each shot. For a denied shot it counts attempts in the shared
 * playerAttemps map and runs configured commands once the count reaches the threshold. It then
 * sends chat and action bar messages, plays a sound, deals damage, shows particles, strips bows
 * and arrows, and cancels the shot. The chat message is skipped while the player's name is in the
 * shared cooldown map. A permitted shot clears the player's attempt count.
 */
package it.sylera.antibow.listeners;

import it.sylera.antibow.AntiBow;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;

public class AntiBowListener implements Listener {

    private AntiBow instance;

    public AntiBowListener(AntiBow instance) {
        this.instance = instance;
    }

    /**
     * HIGHEST priority runs this handler after lower-priority listeners, so its cancellation
     * decision comes late in the chain.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerShoot(EntityShootBowEvent event) {
        if(event.getEntity() instanceof Player){
            Player player = (Player) event.getEntity();
            if (!instance.canUseBow(player)) {
                boolean commands = instance.getConfiguration().getBoolean("commands-system.enabled");

                if (commands) {
                    // The first denied shot stores 1. With attempts set to 3, shots one and two
                    // raise the count to 3, and the third shot matches and fires the commands. A
                    // threshold below 1 is never matched.
                    if (!instance.playerAttemps.containsKey(player.getName())) {
                        instance.playerAttemps.put(player.getName(), 1);
                    }
                    int value = instance.playerAttemps.get(player.getName());
                    if (value == instance.getConfiguration().getInt("commands-system.attempts")) {
                        List<String> commandsList = instance.getConfiguration().getStringList("commands-system.commands");
                        for (String command : commandsList) {
                            if (command.contains("[CONSOLE_COMMAND]")) {
                                // Strips the marker, substitutes the name, then drops the first
                                // space. For example "[CONSOLE_COMMAND] kick %player" becomes "
                                // kick Steve" and then "kick Steve".
                                command = command.replace("[CONSOLE_COMMAND]", "").replace("%player", player.getName()).replaceFirst(" ", "");
                                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
                            } else if (command.contains("[PLAYER_COMMAND]")) {
                                command = command.replace("[PLAYER_COMMAND]", "").replace("%player", player.getName()).replaceFirst(" ", "");
                                // Runs as the player, so the player's own permissions decide
                                // whether the command succeeds. Lines with neither marker are
                                // skipped.
                                Bukkit.getServer().dispatchCommand(player, command);
                            }
                        }
                        // Removing the entry makes the count start again at 1 on the next denied
                        // shot.
                        instance.playerAttemps.remove(player.getName());
                    } else {
                        instance.playerAttemps.put(player.getName(), value + 1);
                    }
                }

                boolean chat = instance.getConfiguration().getBoolean("message-system.chat.enabled");
                boolean actionbar = instance.getConfiguration().getBoolean("message-system.actionbar.enabled");
                if(chat) {
                    if(!instance.cooldown.containsKey(player.getName())) {
                        player.sendMessage(instance.getMessage("message-system.chat.message").replace("%player", player.getName()));
                    }
                    // The cooldown is reset to 3 on every denied shot, even when the message was
                    // suppressed, so rapid shots keep it alive.
                    instance.cooldown.put(player.getName(), 3);
                }
                if(actionbar) {
                    instance.actionBar.sendMessage(player, instance.getMessage("message-system.actionbar.message").replace("%player", player.getName()));
                }
                boolean sound = instance.getConfiguration().getBoolean("sound-system.enabled");
                if(sound) {
                    // A name that is not a Sound constant on this server plays nothing; the shot is
                    // still cancelled below.
                    try {
                        player.playSound(player.getLocation(), Sound.valueOf(instance.getConfiguration().getString("sound-system.sound")), 1.0F, 1.0F);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                // Damage is applied on every denied shot, independent of the attempt count.
                player.damage(instance.getConfiguration().getDouble("shoot-damage"));


                if(instance.getConfiguration().getBoolean("particle-system.enabled")){
                    try {
                        // Spawns 25 particles spread 0.3 on each axis with an extra value of 0.5,
                        // shown only to the shooter. An unknown particle name is silently skipped.
                        player.spawnParticle(Particle.valueOf(instance.getConfiguration().getString("particle-system.particle")), player.getLocation(), 25, 0.3,0.3,0.3, 0.5);
                    } catch (IllegalArgumentException ignored) {
                    }
                }

                if(instance.getConfiguration().getBoolean("revoke-system.bow")){
                    // Removes every stack of bows in the inventory, not just the one being drawn.
                    player.getInventory().remove(Material.BOW);
                }
                if(instance.getConfiguration().getBoolean("revoke-system.arrows")){
                    player.getInventory().remove(Material.SPECTRAL_ARROW);
                    player.getInventory().remove(Material.TIPPED_ARROW);
                    player.getInventory().remove(Material.ARROW);
                }

                // Cancelling stops the arrow from being launched. The inventory update then
                // resyncs the client after the removals and the cancelled shot.
                event.setCancelled(true);
                player.updateInventory();
            } else {
                // A permitted shot resets progress, so only denied shots without a permitted one
                // in between add up toward the threshold.
                if (instance.playerAttemps.containsKey(player.getName())) {
                    instance.playerAttemps.remove(player.getName());
                }
            }
        }
    }

}
