// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package org.bukkit;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    Player getPlayer(UUID id);

    Player getPlayerExact(String name);

    Inventory createInventory(InventoryHolder owner, int size, Component title);

    BukkitScheduler getScheduler();

    PluginManager getPluginManager();
}
