package com.elrono.simpletrading;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * The one place legacy chat color codes are applied. Config strings use the familiar
 * {@code &} and {@code §} formats; this converts them to Adventure {@link Component}s.
 */
public final class Text {

    private static final char SECTION = '§';
    /**
     * Lookups lower-case the character first, so "&A" and "&a" both match this lower-case list.
     */
    private static final String VALID_CODES = "0123456789abcdefklmnorx";
    private static final LegacyComponentSerializer LEGACY =
            LegacyComponentSerializer.legacySection();

    private Text() {}

    /** Single line to a component. Null or empty input becomes an empty component. */
    public static Component of(String line) {
        if (line == null || line.isEmpty()) return Component.empty();
        return LEGACY.deserialize(translate(line));
    }

    /** Several lines to a lore-style list. */
    public static List<Component> list(String... lines) {
        List<Component> components = new ArrayList<>(lines.length);
        for (String line : lines) components.add(of(line));
        return components;
    }

    /**
     * Reduces a color with {@code &}/{@code §} formats to a bare {@code §X} code for embedding.
     * Returns the fallback when the value is blank, unrecognized, or holds a trailing bare {@code &}.
     */
    @NotNull
    public static String colorCode(String raw, @NotNull String fallback) {
        // Surrounding whitespace is ignored, and only the last character counts: " &B " gives
        // "§b". A trailing bare "&" is not a valid code, so it yields the fallback.
        if (raw == null || raw.isBlank()) return fallback;
        String trimmed = raw.trim();
        char code = Character.toLowerCase(trimmed.charAt(trimmed.length() - 1));
        if (VALID_CODES.indexOf(code) < 0) return fallback;
        return SECTION + String.valueOf(code);
    }

    @NotNull
    private static String translate(@NotNull String input) {
        if (input.indexOf('&') < 0) return input; // fast path: nothing to translate
        // Output never grows, because each "&X" pair becomes "§X" of the same length, so the input
        // length bounds the buffer.
        char[] result = new char[input.length()];
        int length = 0;
        for (int i = 0; i < input.length(); i++) {
            char current = input.charAt(i);
            // A space means there is no next character. It is never a valid code, so a trailing
            // "&" is copied literally.
            char next = i + 1 < input.length() ? Character.toLowerCase(input.charAt(i + 1)) : ' ';
            if (current == '&' && VALID_CODES.indexOf(next) >= 0) {
                result[length++] = SECTION;
                result[length++] = next;
                // This skips the code character already written. "&aHi" becomes "§aHi", while "&z"
                // and "a & b" pass through unchanged.
                i++;
            } else {
                result[length++] = current;
            }
        }
        return new String(result, 0, length);
    }
}
