// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {

    Item dropItemNaturally(Location location, ItemStack item);
}
