package com.elrono.simpletrading;

import net.kyori.adventure.text.Component;

import org.bukkit.configuration.file.FileConfiguration;
import org.jetbrains.annotations.NotNull;

/**
 * Message templates. Colors live under "messages" in config.yml so admins can theme them with
 * the same &amp; / § codes used elsewhere.
 */
public final class Messages {

    private final String successColor;
    private final String errorColor;
    private final String infoColor;

    private Messages(String successColor, String errorColor, String infoColor) {
        this.successColor = successColor;
        this.errorColor = errorColor;
        this.infoColor = infoColor;
    }

    /**
     * Each color is reduced to a bare "§X" code. A missing, blank or unrecognized value falls back
     * to green, red or yellow respectively.
     */
    @NotNull
    public static Messages from(@NotNull FileConfiguration config) {
        return new Messages(
                Text.colorCode(config.getString("messages.success"), "§a"),
                Text.colorCode(config.getString("messages.error"), "§c"),
                Text.colorCode(config.getString("messages.info"), "§e"));
    }

    public Component success(String message) {
        // The prefix is already a § code, so Text.of only has to translate any & codes inside the
        // message itself.
        return Text.of(successColor + message);
    }

    public Component error(String message) {
        return Text.of(errorColor + message);
    }

    public Component info(String message) {
        return Text.of(infoColor + message);
    }

    /** Bolds a snippet inside an info line, returning to the info color after it. */
    public String bold(String snippet) {
        // "§r" resets the color as well as bold, so the info color is re-applied to keep the text
        // after the snippet in that color.
        return "§l" + snippet + "§r" + infoColor;
    }
}
