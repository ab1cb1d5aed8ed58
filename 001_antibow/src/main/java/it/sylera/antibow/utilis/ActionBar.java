/*
 * Declares one contract for sending a text message to a Bukkit player.
 */
package it.sylera.antibow.utilis;

import org.bukkit.entity.Player;

public interface ActionBar {

    void sendMessage(Player player, String message);

}
