// Stand-in for the Paper server (stubs/): a world that keeps the items dropped in it.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public final class StandInWorld implements World {

    private final List<Item> dropped = new ArrayList<>();

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        ItemStack stack = item.clone();
        Item drop = () -> stack;
        dropped.add(drop);
        return drop;
    }

    public List<Item> dropped() {
        return dropped;
    }
}
