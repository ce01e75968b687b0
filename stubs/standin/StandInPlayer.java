// Stand-in for the Paper server (stubs/): an online player who types commands, clicks, drags, moves and quits.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class StandInPlayer extends StandInSender implements Player {

    private final StandInServer server;
    private final UUID id;
    /**
     * A player here has 36 slots only, unlike Paper's player inventory, which also holds armour
     * and off-hand slots, 41 in all.
     */
    private final StandInInventory inventory = new StandInInventory(null, 36, null);
    private Location location;
    private View view;
    private ItemStack cursor;

    StandInPlayer(StandInServer server, String name, Location location) {
        super(name);
        // As on an offline-mode server, a name always gets the same id.
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.server = server;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return server.isOnline(this);
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The open window, or null. */
    public InventoryView getOpenInventory() {
        return view;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        if (view != null) closeInventory();
        view = new View((StandInInventory) top);
        return view;
    }

    /** Fires InventoryCloseEvent when a window is open, then puts the cursor's item back in the inventory. */
    @Override
    public void closeInventory() {
        View closing = view;
        if (closing == null) return;
        view = null;
        server.fire(new InventoryCloseEvent(closing));
        // Whatever does not fit is lost here, unlike Paper, which drops the rest at the player's
        // feet.
        if (cursor != null) inventory.addItem(cursor);
        cursor = null;
    }

    /** Types a command line such as "/trade Bob". */
    public void chat(String line) {
        server.dispatch(this, line);
    }

    /** Updates the location, then fires PlayerMoveEvent with from and to. */
    public void moveTo(Location to) {
        Location from = location;
        location = to;
        server.fire(new PlayerMoveEvent(this, from, to));
    }

    public void quit() {
        server.quit(this);
    }

    /**
     * Clicks a raw slot of the open window; when the event is not cancelled the click picks up,
     * places, merges or swaps with the cursor, a shift-click moves the stack to the other inventory
     * and a double-click collects similar items onto the cursor.
     */
    public InventoryClickEvent click(int rawSlot, ClickType type) {
        View open = view;
        ItemStack current = open.getItem(rawSlot);
        // A RIGHT click acts as a LEFT one here, while in Paper a right-click picks up half a
        // stack or places a single item.
        InventoryAction action;
        if (type == ClickType.DOUBLE_CLICK) action = InventoryAction.COLLECT_TO_CURSOR;
        else if (type.isShiftClick()) action = current == null ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
        else if (current == null) action = cursor == null ? InventoryAction.NOTHING : InventoryAction.PLACE_ALL;
        else if (cursor == null) action = InventoryAction.PICKUP_ALL;
        else action = current.isSimilar(cursor) ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR;

        InventoryClickEvent event = server.fire(new InventoryClickEvent(open, rawSlot, type, action));
        if (event.isCancelled()) return event;
        switch (action) {
            case PICKUP_ALL, SWAP_WITH_CURSOR -> {
                open.setItem(rawSlot, cursor);
                cursor = current;
            }
            case PLACE_ALL -> {
                if (current == null) open.setItem(rawSlot, cursor);
                else StandInInventory.moveInto(cursor, current);
                if (current == null || cursor.getAmount() == 0) cursor = null;
            }
            case MOVE_TO_OTHER_INVENTORY -> open.setItem(rawSlot, (rawSlot < open.top.getSize() ? inventory : open.top)
                    .addItem(current).get(0));
            case COLLECT_TO_CURSOR -> {
                for (int slot = 0; cursor != null && slot < open.top.getSize() + inventory.getSize(); slot++) {
                    ItemStack item = open.getItem(slot);
                    if (!cursor.isSimilar(item)) continue;
                    StandInInventory.moveInto(item, cursor);
                    if (item.getAmount() == 0) open.setItem(slot, null);
                }
            }
            default -> { }
        }
        return event;
    }

    /** Drags the cursor's stack over raw slots of the open window, spreading it evenly when not cancelled. */
    public InventoryDragEvent drag(int... rawSlots) {
        // Only the even left-drag split is modelled, with no counterpart for Paper's right-drag,
        // which places one item per slot.
        View open = view;
        Set<Integer> slots = new LinkedHashSet<>();
        for (int slot : rawSlots) slots.add(slot);
        InventoryDragEvent event = server.fire(new InventoryDragEvent(open, slots));
        if (event.isCancelled() || cursor == null || cursor.getAmount() < slots.size()) return event;
        int each = cursor.getAmount() / slots.size();
        for (int slot : slots) {
            ItemStack item = open.getItem(slot);
            if (item == null) {
                item = cursor.clone();
                item.setAmount(0);
                open.setItem(slot, item);
            } else if (!item.isSimilar(cursor)) {
                continue;
            }
            int moved = Math.min(each, StandInInventory.MAX_STACK - item.getAmount());
            item.setAmount(item.getAmount() + moved);
            cursor.setAmount(cursor.getAmount() - moved);
        }
        if (cursor.getAmount() == 0) cursor = null;
        return event;
    }

    private final class View implements InventoryView {
        private final StandInInventory top;

        View(StandInInventory top) {
            this.top = top;
        }

        @Override
        public Inventory getTopInventory() {
            return top;
        }

        @Override
        public HumanEntity getPlayer() {
            return StandInPlayer.this;
        }

        @Override
        public Component title() {
            return top.title();
        }

        @Override
        public ItemStack getItem(int rawSlot) {
            // Raw slots past the top map straight onto inventory slots 0 to 35 here, while in
            // Paper they run through the main rows, slots 9 to 35, before the hotbar, 0 to 8.
            return rawSlot < top.getSize() ? top.getItem(rawSlot) : inventory.getItem(rawSlot - top.getSize());
        }

        @Override
        public void setItem(int rawSlot, ItemStack item) {
            if (rawSlot < top.getSize()) top.setItem(rawSlot, item);
            else inventory.setItem(rawSlot - top.getSize(), item);
        }
    }
}
