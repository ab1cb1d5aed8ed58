package org.bukkit;

import java.util.regex.Pattern;

/**
 * Stand-in for Bukkit's ChatColor: the colours the plugins name and the section-sign codes.
 */
public enum ChatColor {
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), RED('c'), YELLOW('e'), BOLD('l');

    private static final String CODES = "(?=[0-9A-FK-ORa-fk-or])";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        // Codes keep their case, where Bukkit lowercases them.
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + CODES, "\u00a7");
    }

    public static String stripColor(String input) {
        return input.replaceAll("\u00a7" + CODES + ".", "");
    }
}
