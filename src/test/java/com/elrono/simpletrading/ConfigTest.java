package com.elrono.simpletrading;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInWorld;

/** Job 1 (enable), job 12 (theme) and the config switches. */
class ConfigTest extends ServerTest {

    private final Logger logger = Logger.getLogger("SimpleTrading");
    private final List<LogRecord> log = new ArrayList<>();
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @BeforeEach
    void captureLog() {
        logger.addHandler(handler);
    }

    @AfterEach
    void releaseLog() {
        logger.removeHandler(handler);
    }

    private boolean logged(Level level, String text) {
        return log.stream().anyMatch(r -> r.getLevel() == level && r.getMessage().contains(text));
    }

    private static String bundled(String name) throws IOException {
        try (InputStream in = ConfigTest.class.getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String legacy(Component component) {
        return LegacyComponentSerializer.legacySection().serialize(component);
    }

    @Test
    void enableWritesTheDefaultConfigRegistersTheCommandsAndLogs() throws IOException {
        start(null);

        assertEquals(bundled("config.yml"), Files.readString(folder.resolve("plugins/SimpleTrading/config.yml")));
        assertTrue(logged(Level.INFO, "SimpleTrading v1.3.0 enabled."));
        assertFalse(logged(Level.INFO, "new in 1.3.0"));
        alice.chat("/trade");
        alice.chat("/tradeaccept");
        alice.chat("/tradedecline");
        assertEquals(List.of("/trade <player>", "You don't have any pending trade requests.",
                "You don't have any pending trade requests."), alice.messages());
    }

    @Test
    void aKeptConfigWithoutTheNewSectionsRunsOnDefaultsAndLogsTheHint() throws IOException {
        start("trade-range: 2\n");

        assertEquals("trade-range: 2\n", Files.readString(folder.resolve("plugins/SimpleTrading/config.yml")));
        assertTrue(logged(Level.INFO, "The messages: and gui: config sections are new in 1.3.0"));
        alice.chat("/trade Bob");
        assertEquals("§cYou are too far away from Bob to send a trade request.", legacy(alice.received().get(0)));
    }

    @Test
    void aCommandMissingFromPluginYmlIsLoggedAsSevere() throws IOException {
        Path pluginYml = folder.resolve("plugin.yml");
        Files.writeString(pluginYml, bundled("plugin.yml").replaceAll("(?s)  tradedecline:.*", ""));
        StandInServer stripped = new StandInServer(folder);

        assertTrue(stripped.load(pluginYml.toUri().toURL()).isEnabled());
        assertTrue(logged(Level.SEVERE, "Command 'tradedecline' is missing from plugin.yml"));
        assertTrue(logged(Level.INFO, "SimpleTrading v1.3.0 enabled."));
    }

    @Test
    void themeColoursMessagesButtonsAndTitle() throws IOException {
        start("""
                messages:
                  success: '&b'
                  error: '§d'
                  info: ' &6 '
                gui:
                  title: '&1Deal %player1% & %player2%'
                  color: '&9'
                  decline-color: '&e'
                """);
        alice.chat("/trade Bob");
        alice.chat("/trade Bob");
        bob.chat("/tradeaccept");

        assertEquals("§bTrade request sent to Bob.", legacy(alice.received().get(0)));
        assertEquals("§dYou already have a pending trade request to Bob.", legacy(alice.received().get(1)));
        assertTrue(legacy(bob.received().get(1)).startsWith("§6Type "));
        assertEquals("§1Deal Alice & Bob", legacy(alice.getOpenInventory().title()));
        Inventory gui = window(alice);
        assertEquals("§9Alice", legacy(gui.getItem(0).getItemMeta().displayName()));
        assertEquals(Material.YELLOW_STAINED_GLASS_PANE, gui.getItem(53).getType());
        assertEquals("§e§lDECLINE TRADE", legacy(gui.getItem(53).getItemMeta().displayName()));
        server.run(5500);
        assertEquals(Material.LIGHT_BLUE_STAINED_GLASS_PANE, gui.getItem(52).getType());
        assertEquals("§9§lACCEPT TRADE", legacy(gui.getItem(52).getItemMeta().displayName()));

        // A missing, blank or unknown colour, and a blank title, fall back to the defaults.
        server.stop();
        start("messages:\n  success: '&z'\n  error: ' '\ngui:\n  title: ''\n  color: '&q'\n");
        alice.chat("/trade Alice");
        openTrade();
        assertEquals("§cYou cannot trade with yourself.", legacy(alice.received().get(0)));
        assertEquals("§aTrade request sent to Bob.", legacy(alice.received().get(1)));
        assertTrue(legacy(bob.received().get(1)).startsWith("§eType "));
        assertEquals("§0Trading — Alice §7x §0Bob", legacy(alice.getOpenInventory().title()));
        assertEquals(Material.RED_STAINED_GLASS_PANE, window(alice).getItem(45).getType());
        assertEquals("§aAlice", legacy(window(alice).getItem(0).getItemMeta().displayName()));
    }

    @Test
    void configSwitchesUnlimitedRangeNoSoundAndNoCancelOnMove() throws IOException {
        start("trade-range: -1\nnotify-on-request: false\ncancel-on-move: false\n");
        StandInPlayer carol = server.join("Carol", new Location(new StandInWorld(), 5000, 64, 0));

        alice.chat("/trade Carol");
        carol.chat("/tradeaccept");
        assertTrue(carol.sounds().isEmpty());
        alice.moveTo(new Location(world, -5000, 64, 0));
        assertNotNull(carol.getOpenInventory());
        assertEquals(List.of("Trade request sent to Carol."), alice.messages());
    }
}
