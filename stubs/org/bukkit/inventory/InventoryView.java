// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;

/** What a player sees: the top inventory at raw slots 0..size-1, then the player's own. */
public interface InventoryView {

    Inventory getTopInventory();

    HumanEntity getPlayer();

    Component title();

    ItemStack getItem(int rawSlot);

    void setItem(int rawSlot, ItemStack item);
}
