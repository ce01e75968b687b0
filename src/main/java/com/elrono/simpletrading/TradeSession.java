/*
 * Runs one two-player trade in a shared 54-slot chest window. The left four columns hold player
 * 1's offer, the right four hold player 2's, column 4 is a barrier, and the bottom corners carry
 * accept and decline buttons. Both players view the same Inventory object, so each sees every item
 * placed. Any item change restarts a five-second accept cooldown and clears acceptances, while a
 * repeating scheduler task redraws the buttons each second until the cooldown ends. executeTrade
 * swaps the two sides' items and returnItems gives each side back to its owner; the tradeExecuted
 * flag stops a second swap and stops returnItems from running after one.
 */
package com.elrono.simpletrading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

public class TradeSession {

    @NotNull private final TradeManager manager;
    /**
     * Players are kept by UUID and looked up again with Bukkit.getPlayer, which returns null for
     * an offline player, so the lookups below are followed by null checks.
     */
    private final UUID player1UUID;
    private final UUID player2UUID;

    /**
     * Owner of the window, linked back to it once the inventory exists; getHolder exposes it.
     */
    private final TradeHolder holder;
    private final Inventory     inventory;

    /**
     * Section-sign colour codes prefixed to head and button names.
     */
    private final String   accentColor;
    private final String   declineColor;
    /**
     * Pane materials derived from those colours: acceptPane for accept and accepted buttons,
     * declinePane for decline and cooldown buttons.
     */
    private final Material acceptPane;
    private final Material declinePane;

    /**
     * Cleared on open and on any item change, toggled by handleAcceptClick.
     */
    private boolean player1Accepted = false;
    private boolean player2Accepted = false;
    /**
     * Set when executeTrade starts and never cleared, so the swap runs at most once and
     * returnItems does nothing afterwards.
     */
    private boolean tradeExecuted   = false;

    /**
     * Milliseconds of the last item change or window opening; both cooldown checks measure from
     * it.
     */
    private long lastItemChangeTime = 0;
    /**
     * The one-second redraw timer, or null when none is running.
     */
    private BukkitTask cooldownTask = null;

    private static final long ACCEPT_COOLDOWN_MS = 5000L;

    /**
     * Used when gui.title is missing or blank; fillTitle fills its placeholders.
     */
    private static final String DEFAULT_TITLE = "&0Trading — %player1% &7x &0%player2%";

    /**
     * Slots are row * 9 + column in the six-row window, so the barrier column holds slots 4, 13,
     * 22, 31, 40 and 49.
     */
    private static final int BARRIER_COL     = 4;
    private static final int P1_HEAD_SLOT    = 0;
    private static final int P2_HEAD_SLOT    = 8;
    /**
     * The buttons sit in the bottom row (45 to 53): player 1's decline and accept in columns 0 and
     * 1, player 2's accept and decline in columns 7 and 8. Slots 47, 48, 50 and 51 therefore stay
     * item slots.
     */
    static final int P1_ACCEPT_SLOT  = 46;
    static final int P1_DECLINE_SLOT = 45;
    static final int P2_ACCEPT_SLOT  = 52;
    static final int P2_DECLINE_SLOT = 53;

    public TradeSession(@NotNull TradeManager manager,
                        @NotNull Player player1,
                        @NotNull Player player2) {
        this.manager     = manager;
        this.player1UUID = player1.getUniqueId();
        this.player2UUID = player2.getUniqueId();

        // Each colour pairs a config key with a built-in code as the second argument, and each
        // pane material is derived from that colour with a lime or red pane supplied the same way.
        FileConfiguration cfg = manager.getPlugin().getConfig();
        accentColor  = Text.colorCode(cfg.getString("gui.color"),         "\u00a7a");
        declineColor = Text.colorCode(cfg.getString("gui.decline-color"), "\u00a7c");
        acceptPane   = Colors.pane(accentColor,  Material.LIME_STAINED_GLASS_PANE);
        declinePane  = Colors.pane(declineColor, Material.RED_STAINED_GLASS_PANE);

        holder = new TradeHolder();
        inventory = Bukkit.createInventory(holder, 54,
                Text.of(fillTitle(cfg.getString("gui.title"), player1, player2)));

        // createInventory needs the holder as owner first, so the holder is only given its
        // inventory here.
        holder.setInventory(inventory);
    }

    /** Build the GUI title by substituting {@code %player1%} / {@code %player2%}. */
    private static String fillTitle(String template, Player player1, Player player2) {
        // A null or blank template falls back to DEFAULT_TITLE, and every occurrence of each
        // placeholder is replaced: "%player1% vs %player2%" with players A and B gives "A vs B".
        String resolved = (template == null || template.isBlank()) ? DEFAULT_TITLE : template;
        return resolved
                .replace("%player1%", player1.getName())
                .replace("%player2%", player2.getName());
    }

    // ------------------------------------------------------------------ //
    //  Open / populate GUI
    // ------------------------------------------------------------------ //

    @SuppressWarnings("deprecation")
    public void openInventory() {
        // If either participant is offline nothing opens and no timer starts.
        Player p1 = Bukkit.getPlayer(player1UUID);
        Player p2 = Bukkit.getPlayer(player2UUID);
        if (p1 == null || p2 == null) return;

        // Opening wipes every slot, including items already offered, and clears both acceptances;
        // stamping the change time makes the five-second cooldown apply right after opening.
        inventory.clear();
        player1Accepted = false;
        player2Accepted = false;
        lastItemChangeTime = System.currentTimeMillis();

        // Barrier column
        for (int row = 0; row < 6; row++) {
            // One barrier per row in column 4.
            int slot = row * 9 + BARRIER_COL;
            inventory.setItem(slot, createGuiItem(
                    Material.BARRIER,
                    "\u00a74\u00a7lTRADE BOUNDARY",
                    "\u00a77You cannot place items here."));
        }

        // Player heads
        inventory.setItem(P1_HEAD_SLOT, getPlayerHead(p1,
                accentColor + p1.getName(), "\u00a77" + p1.getName() + "'s items"));
        inventory.setItem(P2_HEAD_SLOT, getPlayerHead(p2,
                accentColor + p2.getName(), "\u00a77" + p2.getName() + "'s items"));

        // Buttons are drawn before the window opens, so players see the cooldown state at once.
        updateButtons();
        p1.openInventory(inventory);
        // Both players open the same inventory object, so each sees the other's offer live.
        p2.openInventory(inventory);
        // Starts the timer that counts the cooldown down on the buttons.
        startCooldownTask();
    }

    @SuppressWarnings("deprecation")
    private ItemStack getPlayerHead(Player player, String displayName, String... lore) {
        // The head's skin comes from the given player; name, lore and owner are only applied when
        // the item has meta.
        ItemStack head = new ItemStack(Material.PLAYER_HEAD, 1);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta != null) {
            meta.setOwningPlayer(player);
            meta.displayName(Text.of(displayName));
            // Lore is set only when at least one line is passed.
            if (lore.length > 0) meta.lore(Text.list(lore));
            head.setItemMeta(meta);
        }
        return head;
    }

    /**
     * Same pattern as getPlayerHead without an owner, used for barriers and buttons.
     */
    private ItemStack createGuiItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material, 1);
        ItemMeta meta  = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Text.of(name));
            if (lore.length > 0) meta.lore(Text.list(lore));
            item.setItemMeta(meta);
        }
        return item;
    }

    // ------------------------------------------------------------------ //
    //  Cooldown task
    // ------------------------------------------------------------------ //

    private void startCooldownTask() {
        // Cancelling first means repeated calls leave a single timer; the first run comes after 20
        // ticks and then every 20 ticks, about once a second at the normal tick rate.
        cancelCooldownTask();
        cooldownTask = Bukkit.getScheduler().runTaskTimer(
                manager.getPlugin(), this::updateButtons, 20L, 20L);
    }

    public void cancelCooldownTask() {
        // Nulling the field lets updateButtons tell that no timer is running.
        if (cooldownTask != null) { cooldownTask.cancel(); cooldownTask = null; }
    }

    // ------------------------------------------------------------------ //
    //  Button rendering
    // ------------------------------------------------------------------ //

    public void updateButtons() {
        // Remaining seconds round up: 1,200 ms after a change leaves 3,800 ms, 3.8, shown as 4.
        // From 5,000 ms on the value is zero or less and only the non-cooldown branches use the
        // state.
        long timeSinceChange  = System.currentTimeMillis() - lastItemChangeTime;
        boolean onCooldown    = timeSinceChange < ACCEPT_COOLDOWN_MS;
        int remainingSeconds  = (int) Math.ceil((ACCEPT_COOLDOWN_MS - timeSinceChange) / 1000.0);

        // The timer stops itself on the first redraw after the cooldown ends instead of redrawing
        // an idle window.
        if (!onCooldown && cooldownTask != null) cancelCooldownTask();

        // Singular "second" only when exactly one second remains.
        String waitLore = "\u00a77Wait " + remainingSeconds + " second"
                + (remainingSeconds == 1 ? "" : "s") + " before accepting.";

        // Player 1 accept
        if (player1Accepted) {
            // Acceptance wins over the cooldown display; otherwise a cooldown shows on the
            // decline-coloured pane, else the clickable accept button.
            inventory.setItem(P1_ACCEPT_SLOT, createGuiItem(acceptPane,
                    accentColor + "\u00a7lACCEPTED", "\u00a77You have accepted the trade."));
        } else if (onCooldown) {
            inventory.setItem(P1_ACCEPT_SLOT, createGuiItem(declinePane,
                    declineColor + "\u00a7lCOOLDOWN (" + remainingSeconds + "s)", waitLore));
        } else {
            inventory.setItem(P1_ACCEPT_SLOT, createGuiItem(acceptPane,
                    accentColor + "\u00a7lACCEPT TRADE", "\u00a77Click to accept the trade."));
        }
        // Decline buttons are redrawn every time with fixed content, so they stay present whatever
        // the state.
        inventory.setItem(P1_DECLINE_SLOT, createGuiItem(declinePane,
                declineColor + "\u00a7lDECLINE TRADE", "\u00a77Click to decline the trade."));

        // Player 2 accept
        if (player2Accepted) {
            // Same three-way choice for player 2.
            inventory.setItem(P2_ACCEPT_SLOT, createGuiItem(acceptPane,
                    accentColor + "\u00a7lACCEPTED", "\u00a77You have accepted the trade."));
        } else if (onCooldown) {
            inventory.setItem(P2_ACCEPT_SLOT, createGuiItem(declinePane,
                    declineColor + "\u00a7lCOOLDOWN (" + remainingSeconds + "s)", waitLore));
        } else {
            inventory.setItem(P2_ACCEPT_SLOT, createGuiItem(acceptPane,
                    accentColor + "\u00a7lACCEPT TRADE", "\u00a77Click to accept the trade."));
        }
        inventory.setItem(P2_DECLINE_SLOT, createGuiItem(declinePane,
                declineColor + "\u00a7lDECLINE TRADE", "\u00a77Click to decline the trade."));
    }

    // ------------------------------------------------------------------ //
    //  Event callbacks
    // ------------------------------------------------------------------ //

    /**
     * Resets the accept cooldown and accepted flags after an item change.
     */
    public void onItemChange() {
        // The cooldown restarts on every change, even when nobody had accepted.
        lastItemChangeTime = System.currentTimeMillis();

        // Players are messaged only when an acceptance was actually cleared.
        if (player1Accepted || player2Accepted) {
            player1Accepted = false;
            player2Accepted = false;
            Player p1 = Bukkit.getPlayer(player1UUID);
            Player p2 = Bukkit.getPlayer(player2UUID);
            if (p1 != null && p1.isOnline())
                p1.sendMessage(manager.getMessages().info("Items changed — accept status has been reset."));
            if (p2 != null && p2.isOnline())
                p2.sendMessage(manager.getMessages().info("Items changed — accept status has been reset."));
        }

        updateButtons();
        // Restarted because updateButtons cancels the timer once a cooldown ends, and a new change
        // needs the countdown again.
        startCooldownTask();
    }

    // ------------------------------------------------------------------ //
    //  Slot classification
    // ------------------------------------------------------------------ //

    /** True if {@code slot} belongs to player 1's editable item area. */
    public boolean isPlayer1Slot(int slot) {
        // Slot 47 is row 5, column 2, so it counts for player 1, while 0 (head), 45 and 46
        // (buttons) are excluded.
        int col = slot % 9;
        boolean inPlayer1Column = col <= BARRIER_COL - 1; // cols 0-3
        boolean actionSlot = slot == P1_HEAD_SLOT
                          || slot == P1_ACCEPT_SLOT
                          || slot == P1_DECLINE_SLOT;
        return inPlayer1Column && !actionSlot;
    }

    /** True if {@code slot} belongs to player 2's editable item area. */
    public boolean isPlayer2Slot(int slot) {
        // Slot 50 is column 5 and counts for player 2; 8, 52 and 53 are excluded.
        int col = slot % 9;
        boolean inPlayer2Column = col >= BARRIER_COL + 1; // cols 5-8
        boolean actionSlot = slot == P2_HEAD_SLOT
                          || slot == P2_ACCEPT_SLOT
                          || slot == P2_DECLINE_SLOT;
        return inPlayer2Column && !actionSlot;
    }

    public boolean isBarrierSlot(int slot) { return slot % 9 == BARRIER_COL; }

    /** True if the slot is a GUI-decorative/action slot (not an items slot). */
    public boolean isGuiSlot(int slot) {
        // Covers the two heads, the four buttons and the six barrier slots, twelve in all.
        return slot == P1_HEAD_SLOT  || slot == P2_HEAD_SLOT
            || slot == P1_ACCEPT_SLOT || slot == P1_DECLINE_SLOT
            || slot == P2_ACCEPT_SLOT || slot == P2_DECLINE_SLOT
            || isBarrierSlot(slot);
    }

    // ------------------------------------------------------------------ //
    //  Button click handling
    // ------------------------------------------------------------------ //

    public boolean handleAcceptClick(Player player) {
        UUID uid = player.getUniqueId();

        // The cooldown check comes before the participant check, so any clicker during a cooldown
        // gets the wait message and false.
        long timeSinceChange = System.currentTimeMillis() - lastItemChangeTime;
        if (timeSinceChange < ACCEPT_COOLDOWN_MS) {
            // Same rounding as updateButtons: 2,100 ms after a change gives "3 more seconds".
            int remaining = (int) Math.ceil((ACCEPT_COOLDOWN_MS - timeSinceChange) / 1000.0);
            player.sendMessage(manager.getMessages().error(
                    "You must wait " + remaining + " more second"
                    + (remaining == 1 ? "" : "s") + " before accepting the trade."));
            return false;
        }

        // A second click by the same player withdraws their acceptance; a non-participant changes
        // nothing and gets false.
        if (uid.equals(player1UUID))      player1Accepted = !player1Accepted;
        else if (uid.equals(player2UUID)) player2Accepted = !player2Accepted;
        else return false;

        updateButtons();

        // With both flags set and both players online the manager ends the trade as successful; if
        // one is offline nothing more happens here and the flags stay set.
        if (player1Accepted && player2Accepted) {
            Player p1 = Bukkit.getPlayer(player1UUID);
            Player p2 = Bukkit.getPlayer(player2UUID);
            if (p1 != null && p2 != null) manager.endTrade(p1, p2, true);
        } else {
            // Otherwise the other participant is told whether the clicker accepted or withdrew.
            Player other = uid.equals(player1UUID)
                    ? Bukkit.getPlayer(player2UUID)
                    : Bukkit.getPlayer(player1UUID);
            if (other != null && other.isOnline()) {
                other.sendMessage(manager.getMessages().info(
                        player.getName() + " has "
                        + (uid.equals(player1UUID)
                            ? (player1Accepted ? "accepted" : "unaccepted")
                            : (player2Accepted ? "accepted" : "unaccepted"))
                        + " the trade."));
            }
        }
        return true;
    }

    public boolean handleDeclineClick(Player player) {
        // An offline participant is replaced by the clicking player, so endTrade is given two
        // players.
        Player p1 = Bukkit.getPlayer(player1UUID);
        Player p2 = Bukkit.getPlayer(player2UUID);
        manager.endTrade(p1 != null ? p1 : player, p2 != null ? p2 : player, false);
        // After endTrade each online participant's window is closed and both get the same message
        // naming who declined.
        if (p1 != null) {
            p1.closeInventory();
            p1.sendMessage(manager.getMessages().error("Trade declined by " + player.getName() + "."));
        }
        if (p2 != null) {
            p2.closeInventory();
            p2.sendMessage(manager.getMessages().error("Trade declined by " + player.getName() + "."));
        }
        return true;
    }

    // ------------------------------------------------------------------ //
    //  Trade completion / cancellation
    // ------------------------------------------------------------------ //

    public void executeTrade() {
        // The flag is set before the online check, so a later call returns at once whichever
        // branch the first took.
        if (tradeExecuted) return;
        tradeExecuted = true;
        cancelCooldownTask();

        Player p1 = Bukkit.getPlayer(player1UUID);
        Player p2 = Bukkit.getPlayer(player2UUID);
        if (p1 == null || p2 == null) { returnItems(); return; }

        // Items are cloned before being handed to the other player.
        List<ItemStack> p1Items = new ArrayList<>();
        // Starts at 1 because slot 0 is player 1's head. The whole window is read, bottom row
        // included; the slot predicates leave out the buttons and the barrier.
        for (int slot = 1; slot <= 53; slot++) {
            if (!isPlayer1Slot(slot)) continue;
            ItemStack item = inventory.getItem(slot);
            if (item != null && item.getType() != Material.AIR) p1Items.add(item.clone());
        }

        List<ItemStack> p2Items = new ArrayList<>();
        // Player 2's area starts at column 5, so the scan starts at slot 5.
        for (int slot = 5; slot <= 53; slot++) {
            if (!isPlayer2Slot(slot)) continue;
            ItemStack item = inventory.getItem(slot);
            if (item != null && item.getType() != Material.AIR) p2Items.add(item.clone());
        }

        for (ItemStack item : p1Items) {
            // addItem returns what did not fit; those leftovers are dropped at the receiving
            // player's location, so a full inventory leads to drops.
            HashMap<Integer, ItemStack> overflow = p2.getInventory().addItem(item);
            for (ItemStack left : overflow.values())
                p2.getWorld().dropItemNaturally(p2.getLocation(), left);
        }
        for (ItemStack item : p2Items) {
            HashMap<Integer, ItemStack> overflow = p1.getInventory().addItem(item);
            for (ItemStack left : overflow.values())
                p1.getWorld().dropItemNaturally(p1.getLocation(), left);
        }

        // Windows close only after both transfers are done.
        p1.closeInventory();
        p2.closeInventory();
        p1.sendMessage(manager.getMessages().success("\u00a7lTrade completed!"));
        p2.sendMessage(manager.getMessages().success("\u00a7lTrade completed!"));
    }

    public void returnItems() {
        if (tradeExecuted) return;
        // Gives each online player their own side's items back; an offline player's side is left
        // in the window.
        cancelCooldownTask();

        Player p1 = Bukkit.getPlayer(player1UUID);
        Player p2 = Bukkit.getPlayer(player2UUID);

        if (p1 != null) {
            for (int slot = 1; slot <= 53; slot++) {
                if (!isPlayer1Slot(slot)) continue;
                ItemStack item = inventory.getItem(slot);
                if (item == null || item.getType() == Material.AIR) continue;
                // Leftovers that do not fit are dropped at the player's location, as in
                // executeTrade.
                HashMap<Integer, ItemStack> overflow = p1.getInventory().addItem(item.clone());
                for (ItemStack left : overflow.values())
                    p1.getWorld().dropItemNaturally(p1.getLocation(), left);
            }
        }

        if (p2 != null) {
            for (int slot = 5; slot <= 53; slot++) {
                if (!isPlayer2Slot(slot)) continue;
                ItemStack item = inventory.getItem(slot);
                if (item == null || item.getType() == Material.AIR) continue;
                HashMap<Integer, ItemStack> overflow = p2.getInventory().addItem(item.clone());
                for (ItemStack left : overflow.values())
                    p2.getWorld().dropItemNaturally(p2.getLocation(), left);
            }
        }
    }

    // ------------------------------------------------------------------ //
    //  Getters
    // ------------------------------------------------------------------ //

    public UUID getPlayer1UUID() { return player1UUID; }
    public UUID getPlayer2UUID() { return player2UUID; }
    public TradeHolder getHolder() { return holder; }
    /**
     * Compares by UUID, so a Player object from a later login still matches.
     */
    public boolean isPlayer1(Player p) { return p.getUniqueId().equals(player1UUID); }
    public boolean isPlayer2(Player p) { return p.getUniqueId().equals(player2UUID); }
    public boolean isParticipant(Player p) { return isPlayer1(p) || isPlayer2(p); }

    /**
     * Returns the first empty item-slot for {@code player}, or -1.
     */
    public int findEmptySlotFor(Player player) {
        // With an empty window player 1 gets slot 1 and player 2 gets slot 5, since the scan runs
        // in slot order; a full side gives -1.
        boolean isP1 = isPlayer1(player);
        // Slots 1-53 are scanned, so the bottom-row slots are found too. A player who is not
        // player 1 is treated as player 2.
        for (int slot = 1; slot <= 53; slot++) {
            if (isP1 ? isPlayer1Slot(slot) : isPlayer2Slot(slot)) {
                ItemStack item = inventory.getItem(slot);
                if (item == null || item.getType() == Material.AIR) return slot;
            }
        }
        return -1;
    }
}
