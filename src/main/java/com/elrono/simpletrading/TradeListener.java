package com.elrono.simpletrading;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Event listeners for trade GUI interactions.
 */
public class TradeListener implements Listener {

    @NotNull
    private final SimpleTrading plugin;

    public TradeListener(@NotNull SimpleTrading plugin) {
        this.plugin = plugin;
    }

    /**
     * Handle inventory clicks in the trade GUI.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players take part in trades; clicks by any other HumanEntity are left alone.
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        Inventory topInventory = event.getView().getTopInventory();

        // Identify trade GUIs by their holder, not their title
        if (!(topInventory.getHolder() instanceof TradeHolder)) {
            return;
        }

        TradeSession session = plugin.getTradeManager().getTradeSession(player);
        if (session == null) return;

        // Raw slots 0–53 are the six-row top inventory, and 54 and up are the player's own
        // inventory.
        int slot = event.getRawSlot();

        // Prevent double-click collection, which would scoop items from the whole view
        if (event.getClick() == ClickType.DOUBLE_CLICK) {
            event.setCancelled(true);
            return;
        }

        // Handle bottom inventory clicks (player's inventory)
        if (slot >= 54) {
            // Shift-clicking items from bottom should add them to the player's trade slots
            if (event.getClick() == ClickType.SHIFT_LEFT || event.getClick() == ClickType.SHIFT_RIGHT
                    || event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                event.setCancelled(true); // We'll handle this ourselves

                ItemStack clicked = event.getCurrentItem();
                // Shift-clicking an empty slot does nothing, although the event stays cancelled.
                if (clicked == null || clicked.getType() == Material.AIR) return;

                // Exactly one item moves per shift-click, never the whole stack.
                ItemStack movedItem = clicked.clone();
                movedItem.setAmount(1);

                // Decrease the stack in player's inventory
                clicked.setAmount(clicked.getAmount() - 1);
                // If the last item was taken, the slot is cleared so no zero-amount stack is left
                // behind.
                if (clicked.getAmount() <= 0) {
                    event.setCurrentItem(null);
                }

                // Find empty slot in player's trade area and add the item
                int targetSlot = session.findEmptySlotFor(player);
                if (targetSlot >= 0) {
                    topInventory.setItem(targetSlot, movedItem);
                    // The item is placed directly rather than by the click, so the state can be
                    // refreshed now instead of on the next tick.
                    session.onItemChange();
                } else {
                    // No empty slot found, give item back; it goes back into the slot in case the
                    // last item was taken and the slot cleared
                    clicked.setAmount(clicked.getAmount() + 1);
                    event.setCurrentItem(clicked);
                    player.sendMessage(plugin.getMessages().error("Your trade slots are full!"));
                }
            }
            // Other clicks in the player's own inventory are allowed
            else {
                // This resets any earlier cancellation, so ordinary moves within the player's own
                // inventory go through.
                event.setCancelled(false);
            }
            return;
        }

        // Top inventory: everything is protected unless allowed below
        event.setCancelled(true);

        // Players may move items in their own trade slots; state is refreshed on the next tick,
        // once the click has been applied
        if (session.isPlayer1Slot(slot) && session.isPlayer1(player)) {
            event.setCancelled(false);
            Bukkit.getScheduler().runTask(plugin, session::onItemChange);
            return;
        }
        if (session.isPlayer2Slot(slot) && session.isPlayer2(player)) {
            event.setCancelled(false);
            Bukkit.getScheduler().runTask(plugin, session::onItemChange);
            return;
        }

        // Accept / decline buttons
        if (slot == TradeSession.P1_ACCEPT_SLOT && session.isPlayer1(player)) {
            session.handleAcceptClick(player);
            return;
        }
        if (slot == TradeSession.P2_ACCEPT_SLOT && session.isPlayer2(player)) {
            session.handleAcceptClick(player);
            return;
        }
        if (slot == TradeSession.P1_DECLINE_SLOT && session.isPlayer1(player)) {
            session.handleDeclineClick(player);
            return;
        }
        if (slot == TradeSession.P2_DECLINE_SLOT && session.isPlayer2(player)) {
            session.handleDeclineClick(player);
        }
    }

    /**
     * Handle inventory drags in the trade GUI.
     */
    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        if (!(event.getView().getTopInventory().getHolder() instanceof TradeHolder)) {
            return; // Not a trade inventory
        }

        TradeSession session = plugin.getTradeManager().getTradeSession(player);
        if (session == null) return;

        boolean affectedItems = false;
        // Cancelling the event rejects the whole drag, so one forbidden slot is enough to stop it.
        for (int slot : event.getRawSlots()) {
            // Slots in the player's own inventory are never restricted during a drag.
            if (slot < 54) { // Top inventory slot
                if (session.isGuiSlot(slot)) {
                    event.setCancelled(true);
                    return;
                }
                if (session.isPlayer1Slot(slot) && !session.isPlayer1(player)) {
                    event.setCancelled(true);
                    return;
                }
                if (session.isPlayer2Slot(slot) && !session.isPlayer2(player)) {
                    event.setCancelled(true);
                    return;
                }
                if ((session.isPlayer1Slot(slot) && session.isPlayer1(player)) ||
                        (session.isPlayer2Slot(slot) && session.isPlayer2(player))) {
                    affectedItems = true;
                }
            }
        }

        // Valid drag into the player's own slots: update state once the drag has been applied
        if (affectedItems && !event.isCancelled()) {
            Bukkit.getScheduler().runTask(plugin, session::onItemChange);
        }
    }

    /**
     * Handle trade GUI closing.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) {
            return;
        }

        if (!(event.getView().getTopInventory().getHolder() instanceof TradeHolder)) {
            return; // Not a trade inventory
        }

        // Ignore closes triggered by ending a trade
        if (plugin.getTradeManager().isClosingTrade()) {
            return;
        }

        // Closing the inventory cancels the trade
        TradeSession session = plugin.getTradeManager().getTradeSession(player);
        if (session != null) {
            // Set closing flag to prevent recursive event handling
            plugin.getTradeManager().setClosingTrade(true);
            try {
                // Get both players before ending the trade
                Player player1 = Bukkit.getPlayer(session.getPlayer1UUID());
                Player player2 = Bukkit.getPlayer(session.getPlayer2UUID());

                if (player1 != null && player2 != null) {
                    // Close the GUI for the other player
                    Player otherPlayer = player1.equals(player) ? player2 : player1;
                    if (otherPlayer.isOnline()) {
                        // closeInventory fires another close event for the other player. The
                        // closing flag makes that handler return early instead of ending the trade
                        // a second time.
                        otherPlayer.closeInventory();
                        otherPlayer.sendMessage(plugin.getMessages().error(player.getName() + " closed the trade menu."));
                    }

                    plugin.getTradeManager().endTrade(player1, player2, false);
                }
            } finally {
                plugin.getTradeManager().setClosingTrade(false);
            }
        }
    }

    /**
     * Handle player disconnections during trades.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Requests this player sent to others stay pending; acceptRequest drops them once it finds
        // the requester offline.
        Player player = event.getPlayer();

        // End any active trade
        if (plugin.getTradeManager().isInTrade(player)) {
            TradeSession session = plugin.getTradeManager().getTradeSession(player);
            if (session != null) {
                Player otherPlayer = session.isPlayer1(player)
                    ? Bukkit.getPlayer(session.getPlayer2UUID())
                    : Bukkit.getPlayer(session.getPlayer1UUID());

                // The quitting player is passed in the position matching their role, so player1
                // and player2 keep the session's order. The trade ends before the other window
                // closes, so that close is not taken for a player closing the menu.
                plugin.getTradeManager().endTrade(
                    session.isPlayer1(player) ? player : otherPlayer,
                    session.isPlayer2(player) ? player : otherPlayer,
                    false
                );

                if (otherPlayer != null && otherPlayer.isOnline()) {
                    otherPlayer.closeInventory();
                    otherPlayer.sendMessage(plugin.getMessages().error(player.getName() + " disconnected. Trade cancelled."));
                }
            }
        }

        // Clear any pending request addressed to this player
        plugin.getTradeManager().removePendingRequest(player.getUniqueId());
    }

    /**
     * Handle when a player moves far away during a trade.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // The feature is on when the key is absent from the config.
        if (!plugin.getConfig().getBoolean("cancel-on-move", true)) {
            return; // Feature disabled
        }

        Player player = event.getPlayer();

        // Only check if player is in an active trade
        if (!plugin.getTradeManager().isInTrade(player)) {
            return;
        }

        TradeSession session = plugin.getTradeManager().getTradeSession(player);
        if (session == null) return;

        Player otherPlayer = session.isPlayer1(player)
            ? Bukkit.getPlayer(session.getPlayer2UUID())
            : Bukkit.getPlayer(session.getPlayer1UUID());

        if (otherPlayer == null || !otherPlayer.isOnline()) return;

        // Check if players moved too far apart
        if (event.getFrom().getBlockX() != event.getTo().getBlockX() ||
            event.getFrom().getBlockY() != event.getTo().getBlockY() ||
            event.getFrom().getBlockZ() != event.getTo().getBlockZ()) {

            // This is reached only when the block position changes, so head turns and small moves
            // inside one block never run the range check.
            if (!plugin.getTradeManager().isInRange(player, otherPlayer)) {
                // The trade ends before the windows close, so their close events are not taken for
                // a player closing the menu.
                plugin.getTradeManager().endTrade(player, otherPlayer, false);
                player.closeInventory();
                otherPlayer.closeInventory();
                player.sendMessage(plugin.getMessages().error("You moved too far away. Trade cancelled."));
                otherPlayer.sendMessage(plugin.getMessages().error(player.getName() + " moved too far away. Trade cancelled."));
            }
        }
    }
}
