// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

    int getSize();

    InventoryHolder getHolder();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    void clear();

    /** Fills matching stacks, then empty slots; returns what did not fit, keyed by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
