package com.elrono.simpletrading;

import static org.bukkit.event.inventory.ClickType.DOUBLE_CLICK;
import static org.bukkit.event.inventory.ClickType.LEFT;
import static org.bukkit.event.inventory.ClickType.SHIFT_LEFT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

/**
 * Jobs 5-11 in an open trade. Alice (player 1) holds 10 diamonds in her first slot (raw 54) and
 * a gold ingot in her second (raw 55); Bob (player 2) holds 3 emeralds in his first (raw 54).
 */
class TradeWindowTest extends ServerTest {

    private static final String CLOSED = "closed the trade menu.";

    private Inventory gui;

    @BeforeEach
    void setUp() throws IOException {
        start(null);
        alice.getInventory().addItem(item(Material.DIAMOND, 10), item(Material.GOLD_INGOT, 1));
        bob.getInventory().addItem(item(Material.EMERALD, 3));
        openTrade();
        gui = window(alice);
    }

    /** Alice puts her diamonds in the given slot, Bob shift-clicks one emerald in. */
    private void offerBoth(int aliceSlot) {
        alice.click(54, LEFT);
        alice.click(aliceSlot, LEFT);
        bob.click(54, SHIFT_LEFT);
    }

    private void assertItemsBack() {
        assertEquals(10, count(alice.getInventory(), Material.DIAMOND));
        assertEquals(3, count(bob.getInventory(), Material.EMERALD));
        assertNull(alice.getOpenInventory());
        assertNull(bob.getOpenInventory());
    }

    @Test
    void offerItemsByClickDragAndShiftClickOnYourOwnSideOnly() {
        alice.click(54, LEFT);
        alice.drag(14, 15);
        assertNull(gui.getItem(14));
        alice.drag(10, 11);
        assertEquals(5, gui.getItem(10).getAmount());
        assertEquals(5, gui.getItem(11).getAmount());
        alice.click(55, SHIFT_LEFT);
        assertEquals(Material.GOLD_INGOT, gui.getItem(1).getType());
        bob.click(54, SHIFT_LEFT);
        assertEquals(1, gui.getItem(5).getAmount());
        assertEquals(2, count(bob.getInventory(), Material.EMERALD));

        // The other side, the heads, the barrier and the buttons stay as they are.
        bob.click(10, LEFT);
        alice.click(0, LEFT);
        alice.click(4, LEFT);
        bob.click(45, LEFT);
        alice.click(53, LEFT);
        assertEquals(5, gui.getItem(10).getAmount());
        assertEquals(Material.PLAYER_HEAD, gui.getItem(0).getType());
        assertEquals(Material.BARRIER, gui.getItem(4).getType());
        assertNull(alice.getItemOnCursor());
        assertEquals(gui, window(bob));
        // A double-click does not collect Bob's offered emerald back onto his cursor.
        bob.click(54, LEFT);
        bob.click(54, DOUBLE_CLICK);
        assertEquals(1, gui.getItem(5).getAmount());
        bob.click(54, LEFT);

        // A change resets the accepts and restarts the countdown.
        server.run(5500);
        alice.click(46, LEFT);
        bob.click(54, SHIFT_LEFT);
        assertEquals("Items changed — accept status has been reset.", last(alice));
        assertEquals("Items changed — accept status has been reset.", last(bob));
        assertEquals("COOLDOWN (5s)", name(gui, 46));
    }

    @Test
    void shiftClickingTheLastItemIntoAFullSideKeepsIt() {
        alice.getInventory().addItem(item(Material.DIRT, 21));
        for (int i = 0; i < 21; i++) alice.click(56, SHIFT_LEFT);
        alice.click(55, SHIFT_LEFT);

        assertEquals(1, count(alice.getInventory(), Material.GOLD_INGOT));
        assertEquals("Your trade slots are full!", last(alice));
    }

    @Test
    void bothAcceptingSwapsTheItemsAndDropsWhatDoesNotFit() {
        for (int slot = 1; slot < 36; slot++) bob.getInventory().setItem(slot, item(Material.DIRT, 64));
        offerBoth(47);
        bob.click(5, LEFT);
        bob.click(51, LEFT);
        bob.click(54, SHIFT_LEFT);
        alice.click(46, LEFT);
        assertEquals("You must wait 5 more seconds before accepting the trade.", last(alice));
        server.run(5500);
        alice.click(46, LEFT);
        assertEquals("Alice has accepted the trade.", last(bob));
        alice.click(46, LEFT);
        assertEquals("Alice has unaccepted the trade.", last(bob));
        alice.click(46, LEFT);
        bob.click(52, LEFT);

        assertEquals("Trade completed!", last(alice));
        assertEquals("Trade completed!", last(bob));
        assertNull(alice.getOpenInventory());
        assertNull(bob.getOpenInventory());
        assertEquals(2, count(alice.getInventory(), Material.EMERALD));
        assertEquals(0, count(alice.getInventory(), Material.DIAMOND));
        assertEquals(10, world.dropped().get(0).getItemStack().getAmount());
        assertFalse(bob.messages().stream().anyMatch(m -> m.endsWith(CLOSED)));
    }

    @Test
    void declineButtonGivesTheItemsBack() {
        offerBoth(47);
        bob.click(5, LEFT);
        bob.click(51, LEFT);
        bob.click(53, LEFT);

        assertItemsBack();
        assertEquals("Trade declined by Bob.", last(alice));
        assertEquals("Trade declined by Bob.", last(bob));
    }

    @Test
    void closingTheWindowCancelsTheTradeForBoth() {
        offerBoth(10);
        alice.closeInventory();

        assertItemsBack();
        assertEquals("Alice " + CLOSED, last(bob));
        alice.chat("/trade Bob");
        assertEquals("Trade request sent to Bob.", last(alice));
    }

    @Test
    void quittingCancelsTheTradeAndDropsRequestsToTheQuitter() {
        offerBoth(10);
        alice.quit();

        assertItemsBack();
        assertEquals("Alice disconnected. Trade cancelled.", last(bob));
        assertFalse(alice.messages().stream().anyMatch(m -> m.endsWith(CLOSED)));
        StandInPlayer carol = server.join("Carol", new Location(world, 1, 64, 1));
        carol.chat("/trade Bob");
        bob.quit();
        server.join("Bob", new Location(world, 1, 64, 0));
        carol.chat("/trade Bob");
        assertEquals("Trade request sent to Bob.", last(carol));
    }

    @Test
    void movingOutOfRangeCancelsTheTrade() {
        offerBoth(10);
        alice.moveTo(new Location(world, 1.5, 64, 0));
        assertEquals(gui, window(bob));
        alice.moveTo(new Location(world, 20, 64, 0));

        assertItemsBack();
        assertEquals("You moved too far away. Trade cancelled.", last(alice));
        assertEquals("Alice moved too far away. Trade cancelled.", last(bob));
        assertFalse(alice.messages().stream().anyMatch(m -> m.endsWith(CLOSED)));
        assertFalse(bob.messages().stream().anyMatch(m -> m.endsWith(CLOSED)));
    }

    @Test
    void stoppingTheServerGivesEachItemBackOnce() {
        offerBoth(10);
        server.stop();

        assertEquals(10, count(alice.getInventory(), Material.DIAMOND));
        assertEquals(3, count(bob.getInventory(), Material.EMERALD));
        assertEquals(1, Collections.frequency(alice.messages(), "Trade ended (server shutdown)."));
        assertEquals(1, Collections.frequency(bob.messages(), "Trade ended (server shutdown)."));
    }
}
