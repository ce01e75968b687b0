package com.elrono.simpletrading;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import standin.StandInPlayer;
import standin.StandInWorld;

/** Jobs 2-4: /trade, /tradeaccept and /tradedecline, with their refusals. */
class CommandsTest extends ServerTest {

    @BeforeEach
    void setUp() throws IOException {
        start(null);
    }

    private StandInPlayer near(String name) {
        return server.join(name, new Location(world, 1, 64, 1));
    }

    @Test
    void tradeSendsARequestAndPlingsTheTarget() {
        alice.chat("/trade Bob");

        assertEquals(List.of("Trade request sent to Bob."), alice.messages());
        assertEquals(List.of("Alice has sent you a trade request.",
                "Type /tradeaccept to accept, or /tradedecline to decline."), bob.messages());
        assertEquals("block.note_block.pling", bob.sounds().get(0).name().value());
    }

    @Test
    void tradeRefusals() {
        server.dispatch(server.console(), "/trade Bob");
        assertEquals("Only players can trade.", last(server.console()));
        alice.chat("/trade");
        assertEquals("/trade <player>", last(alice));
        alice.chat("/trade Nobody");
        assertEquals("Player Nobody is not online.", last(alice));
        near("Carol").quit();
        alice.chat("/trade Carol");
        assertEquals("Player Carol is not online.", last(alice));
        alice.chat("/trade Alice");
        assertEquals("You cannot trade with yourself.", last(alice));
        server.join("Dave", new Location(world, 10.5, 64, 0));
        alice.chat("/trade Dave");
        assertEquals("You are too far away from Dave to send a trade request.", last(alice));
        server.join("Erin", new Location(new StandInWorld(), 0, 64, 0));
        alice.chat("/trade Erin");
        assertEquals("You are too far away from Erin to send a trade request.", last(alice));
        alice.chat("/trade Bob");
        alice.chat("/trade Bob");
        assertEquals("You already have a pending trade request to Bob.", last(alice));

        bob.chat("/tradeaccept");
        StandInPlayer frank = near("Frank");
        frank.chat("/trade Alice");
        assertEquals("That player is already in a trade.", last(frank));
        alice.chat("/trade Frank");
        assertEquals("You are already in a trade.", last(alice));
    }

    @Test
    void acceptOpensTheSameWindowForBoth() {
        openTrade();

        Inventory gui = window(alice);
        assertSame(gui, window(bob));
        assertEquals("Trading — Alice x Bob",
                PlainTextComponentSerializer.plainText().serialize(bob.getOpenInventory().title()));
        for (int row = 0; row < 6; row++) assertEquals(Material.BARRIER, gui.getItem(row * 9 + 4).getType());
        assertEquals(Material.PLAYER_HEAD, gui.getItem(0).getType());
        assertEquals("Alice", name(gui, 0));
        assertEquals("Bob", name(gui, 8));
        assertEquals("DECLINE TRADE", name(gui, 45));
        assertEquals("DECLINE TRADE", name(gui, 53));
        assertEquals("COOLDOWN (5s)", name(gui, 46));
        assertEquals("COOLDOWN (5s)", name(gui, 52));
        server.run(1100);
        assertEquals("COOLDOWN (4s)", name(gui, 46));
    }

    @Test
    void acceptRefusals() {
        bob.chat("/tradeaccept");
        assertEquals("You don't have any pending trade requests.", last(bob));
        StandInPlayer carol = near("Carol");
        carol.chat("/trade Bob");
        carol.quit();
        bob.chat("/tradeaccept");
        assertEquals("That player is no longer online.", last(bob));
        StandInPlayer dave = near("Dave");
        dave.chat("/trade Bob");
        dave.moveTo(new Location(world, 50, 64, 0));
        bob.chat("/tradeaccept");
        assertEquals("You are too far away from Dave to accept the trade.", last(bob));

        near("Erin").chat("/trade Alice");
        openTrade();
        alice.chat("/tradeaccept");
        assertEquals("One of you is already in a trade.", last(alice));
        assertSame(window(alice), window(bob));
    }

    @Test
    void declineDropsTheRequestAndTellsBoth() {
        alice.chat("/trade Bob");
        bob.chat("/tradedecline");

        assertEquals("Trade request declined.", last(bob));
        assertEquals("Bob has declined your trade request.", last(alice));
        bob.chat("/tradeaccept");
        assertNull(bob.getOpenInventory());
        assertEquals("You don't have any pending trade requests.", last(bob));
        bob.chat("/tradedecline");
        assertEquals("You don't have any pending trade requests.", last(bob));
    }
}
