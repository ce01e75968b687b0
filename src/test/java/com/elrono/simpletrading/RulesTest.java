package com.elrono.simpletrading;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import standin.StandInWorld;

/** The rules that the jobs rest on: colour codes, the window's slots and the trade range. */
class RulesTest extends ServerTest {

    private static String legacy(String line) {
        return LegacyComponentSerializer.legacySection().serialize(Text.of(line));
    }

    @Test
    void textTranslatesAmpersandAndSectionCodes() {
        assertEquals("§aHi", legacy("&AHi"));
        assertEquals("§aHi", legacy("§aHi"));
        assertEquals("a & b &z x&", legacy("a & b &z x&"));
        assertEquals("§b", Text.colorCode(" &B ", "§c"));
        assertEquals("§c", Text.colorCode("&", "§c"));
        assertEquals("§c", Text.colorCode("&q", "§c"));
        assertEquals("§c", Text.colorCode(" ", "§c"));
        assertEquals("§c", Text.colorCode(null, "§c"));
    }

    @Test
    void paneFollowsTheColourCodeAndFallsBack() {
        assertEquals(Material.LIME_STAINED_GLASS_PANE, Colors.pane("&a", Material.RED_STAINED_GLASS_PANE));
        assertEquals(Material.LIGHT_BLUE_STAINED_GLASS_PANE, Colors.pane("§B", Material.RED_STAINED_GLASS_PANE));
        assertEquals(Material.RED_STAINED_GLASS_PANE, Colors.pane("&l", Material.RED_STAINED_GLASS_PANE));
        assertEquals(Material.RED_STAINED_GLASS_PANE, Colors.pane("a", Material.RED_STAINED_GLASS_PANE));
        assertEquals(Material.RED_STAINED_GLASS_PANE, Colors.pane(null, Material.RED_STAINED_GLASS_PANE));
    }

    @Test
    void eachSideOwnsItsColumnsButNotHeadsButtonsOrBarrier() throws IOException {
        start(null);
        openTrade();
        TradeSession session = plugin.getTradeManager().getTradeSession(alice);

        for (int slot : new int[] {1, 3, 36, 47, 48}) assertTrue(session.isPlayer1Slot(slot), "p1 " + slot);
        for (int slot : new int[] {0, 4, 5, 45, 46}) assertFalse(session.isPlayer1Slot(slot), "p1 " + slot);
        for (int slot : new int[] {5, 7, 44, 50, 51}) assertTrue(session.isPlayer2Slot(slot), "p2 " + slot);
        for (int slot : new int[] {3, 8, 49, 52, 53}) assertFalse(session.isPlayer2Slot(slot), "p2 " + slot);
        for (int slot : new int[] {0, 8, 4, 49, 45, 46, 52, 53}) assertTrue(session.isGuiSlot(slot), "gui " + slot);
        assertFalse(session.isGuiSlot(47));
    }

    @Test
    void rangeIsSquaredWithTheEdgeIncludedAndPerWorld() throws IOException {
        start(null);
        TradeManager manager = plugin.getTradeManager();

        assertTrue(manager.isInRange(alice, server.join("Carol", new Location(world, 6, 64, 8))));
        assertFalse(manager.isInRange(alice, server.join("Dave", new Location(world, 6, 64, 8.1))));
        assertFalse(manager.isInRange(alice, server.join("Erin", new Location(new StandInWorld(), 0, 64, 0))));
    }
}
