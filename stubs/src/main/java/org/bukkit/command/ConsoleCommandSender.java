package org.bukkit.command;

import org.bukkit.Bukkit;

/**
 * Stand-in for the server console as a command sender: it holds every permission.
 */
public class ConsoleCommandSender implements CommandSender {

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print(message);
    }

    @Override
    public boolean hasPermission(String name) {
        // Always true; Bukkit's console lacks permissions defaulting to false.
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
