/*
 * Reads AntiBow's singleton on each shot for the deny message and the map from blocked-shot count
 * to commands. The count itself lives only in blockedShots, so nothing outside this listener sees
 * or resets it.
 */
package it.sylera.antibow.listeners;

import it.sylera.antibow.AntiBow;
import it.sylera.antibow.utilis.WorldGuardUtils;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;

/**
 * Cancels the bow shots of players without antibow.bypass in a toggled-on world or in a region
 * whose antibow flag is allow, and runs the commands keyed by their blocked-shot count; a
 * permitted shot clears the count.
 */
public class AntiBowListener implements Listener {

    /**
     * Entries are removed only on a permitted shot, so a player who leaves keeps their count.
     */
    private final HashMap<String, Integer> blockedShots = new HashMap<>();

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerShoot(EntityShootBowEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();
        // A region flag of allow is what denies; a toggled-off world with no such region lets the
        // shot through.
        if (player.hasPermission("antibow.bypass")
                || !(WorldGuardUtils.worldIsEnabled(player.getWorld().getName()) || WorldGuardUtils.bowFlagAllows(player.getLocation()))) {
            blockedShots.remove(player.getName());
            return;
        }
        event.setCancelled(true);
        player.sendMessage(AntiBow.getInstance().getLang().getMessage("bow-denied", player));

        // merge starts at 1 and adds 1 per blocked shot, never resetting on its own: the third
        // block looks up key 3, and missing keys run nothing.
        int count = blockedShots.merge(player.getName(), 1, Integer::sum);
        List<String> commands = AntiBow.getInstance().getFireAttemptsCommands().get(count);
        if (commands == null) {
            return;
        }
        for (String command : commands) {
            // Tags are stripped before %player is filled; a command with neither tag is skipped,
            // and one with both runs from the console.
            String line = command.replace("[CONSOLE_COMMAND]", "").replace("[PLAYER_COMMAND]", "").replace("%player", player.getName()).trim();
            if (command.contains("[CONSOLE_COMMAND]")) {
                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), line);
            } else if (command.contains("[PLAYER_COMMAND]")) {
                Bukkit.getServer().dispatchCommand(player, line);
            }
        }
    }
}
