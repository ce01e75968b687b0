/*
 * Turns a legacy chat color string into a stained glass pane by reading only its last character,
 * so "&a", "§a" and "&A" all give lime glass. Anything that is not one of the sixteen color
 * characters, such as the bold code "&l", gives the caller's fallback.
 */
package com.elrono.simpletrading;

import org.bukkit.Material;

/**
 * Maps config color codes ("&a", "§7", ...) onto the matching stained glass pane.
 */
public final class Colors {

    private Colors() {}

    /** @param colorCode the whole config string (last char is the code) or null */
    public static Material pane(String colorCode, Material fallback) {
        // A bare one-character code such as "a" is rejected here even though its character would
        // map, so a code must keep its prefix.
        if (colorCode == null || colorCode.length() < 2) return fallback;
        return switch (Character.toLowerCase(colorCode.charAt(colorCode.length() - 1))) {
            case '0' -> Material.BLACK_STAINED_GLASS_PANE;
            case '1' -> Material.BLUE_STAINED_GLASS_PANE;
            case '2' -> Material.GREEN_STAINED_GLASS_PANE;
            case '3' -> Material.CYAN_STAINED_GLASS_PANE;
            case '4' -> Material.RED_STAINED_GLASS_PANE;
            case '5' -> Material.PURPLE_STAINED_GLASS_PANE;
            case '6' -> Material.ORANGE_STAINED_GLASS_PANE;
            case '7' -> Material.LIGHT_GRAY_STAINED_GLASS_PANE;
            case '8' -> Material.GRAY_STAINED_GLASS_PANE;
            case '9' -> Material.LIGHT_BLUE_STAINED_GLASS_PANE;
            case 'a' -> Material.LIME_STAINED_GLASS_PANE;
            // Some codes share a pane: '9' and 'b' both give light blue, and '4' and 'c' both give
            // red.
            case 'b' -> Material.LIGHT_BLUE_STAINED_GLASS_PANE;
            case 'c' -> Material.RED_STAINED_GLASS_PANE;
            case 'd' -> Material.PINK_STAINED_GLASS_PANE;
            case 'e' -> Material.YELLOW_STAINED_GLASS_PANE;
            case 'f' -> Material.WHITE_STAINED_GLASS_PANE;
            default -> fallback;
        };
    }
}
