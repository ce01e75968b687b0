// Stand-in for the Paper server (stubs/): a chest window or a player's 36 slots; stacks hold up to 64.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class StandInInventory implements PlayerInventory {

    /**
     * Every material stacks to 64 here, unlike Paper, where the limit depends on the item, such as
     * 16 for eggs and 1 for tools.
     */
    static final int MAX_STACK = 64;

    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;

    StandInInventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public Component title() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i].clone();
            for (int slot = 0; slot < items.length && stack.getAmount() > 0; slot++) {
                if (stack.isSimilar(items[slot])) moveInto(stack, items[slot]);
            }
            for (int slot = 0; slot < items.length && stack.getAmount() > 0; slot++) {
                if (items[slot] != null) continue;
                items[slot] = stack.clone();
                items[slot].setAmount(0);
                moveInto(stack, items[slot]);
            }
            if (stack.getAmount() > 0) left.put(i, stack);
        }
        return left;
    }

    /** Moves as much of from into the similar stack to as fits there. */
    static void moveInto(ItemStack from, ItemStack to) {
        int moved = Math.min(from.getAmount(), MAX_STACK - to.getAmount());
        to.setAmount(to.getAmount() + moved);
        from.setAmount(from.getAmount() - moved);
    }

    @Override
    public String toString() {
        return Arrays.stream(items).filter(Objects::nonNull).toList().toString();
    }
}
