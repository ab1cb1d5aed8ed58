/*
 * Contract for sending a text message to one player's action bar.
 */
package it.sylera.antibow.utilis.actionbar.actionbar;

import org.bukkit.entity.Player;

public interface ActionBar {

    void sendMessage(Player player, String message);
}
