package it.sylera.antibow.utilis.actionbar.actionbar;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * Sends the text through the Spigot API, which serves every revision from 1.13 to 1.16 alike.
 */
public class ActionBar_1_13_R1 implements ActionBar {

    @Override
    public void sendMessage(Player player, String message) {
        // fromLegacyText turns § colour codes into components, keeping the message's colours in
        // the action bar.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }
}
