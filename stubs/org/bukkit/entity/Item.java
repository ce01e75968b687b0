// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** A dropped item lying in a world. */
public interface Item {

    ItemStack getItemStack();
}
