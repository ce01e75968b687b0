package com.elrono.simpletrading;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInPlayer;
import standin.StandInSender;
import standin.StandInServer;
import standin.StandInWorld;

/** Runs SimpleTrading on the stand-in server, with Alice and Bob five blocks apart. */
abstract class ServerTest {

    @TempDir
    Path folder;
    StandInServer server;
    SimpleTrading plugin;
    final StandInWorld world = new StandInWorld();
    StandInPlayer alice;
    StandInPlayer bob;

    /** Starts the server; a config that is not null is written as the kept config.yml first. */
    void start(String config) throws IOException {
        if (config != null) {
            Path file = folder.resolve("plugins/SimpleTrading/config.yml");
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        server = new StandInServer(folder);
        plugin = (SimpleTrading) server.load();
        alice = server.join("Alice", new Location(world, 0, 64, 0));
        bob = server.join("Bob", new Location(world, 3, 64, 4));
    }

    /** Alice asks Bob, Bob accepts: Alice is player 1, Bob player 2. */
    void openTrade() {
        alice.chat("/trade Bob");
        bob.chat("/tradeaccept");
    }

    static ItemStack item(Material type, int amount) {
        return new ItemStack(type, amount);
    }

    static int count(Inventory inventory, Material type) {
        int total = 0;
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && item.getType() == type) total += item.getAmount();
        }
        return total;
    }

    static String last(StandInSender sender) {
        List<String> messages = sender.messages();
        return messages.get(messages.size() - 1);
    }

    /** The plain name of the item in a slot of the window. */
    static String name(Inventory gui, int slot) {
        return PlainTextComponentSerializer.plainText().serialize(gui.getItem(slot).getItemMeta().displayName());
    }

    static Inventory window(StandInPlayer player) {
        return player.getOpenInventory().getTopInventory();
    }
}
