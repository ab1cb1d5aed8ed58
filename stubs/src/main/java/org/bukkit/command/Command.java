package org.bukkit.command;

/**
 * Stand-in for Bukkit's Command: the command a plugin's executor and tab completer receive.
 */
public class Command {
}
