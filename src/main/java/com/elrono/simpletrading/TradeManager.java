package com.elrono.simpletrading;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Manages all active trade sessions and pending requests.
 */
public class TradeManager {

    @NotNull
    private final SimpleTrading plugin;

    /** Maps target player UUID -> requester player UUID */
    private final Map<UUID, UUID> pendingRequests = new ConcurrentHashMap<>();

    /** Maps both player UUIDs to the same TradeSession */
    private final Map<UUID, TradeSession> activeTrades = new ConcurrentHashMap<>();

    /** Tracks which players are currently in a trade */
    private final Set<UUID> inTrade = ConcurrentHashMap.newKeySet();

    /** Flag to prevent recursive closeInventory calls */
    private boolean closingTrade = false;

    public TradeManager(@NotNull SimpleTrading plugin) {
        this.plugin = plugin;
    }

    /**
     * Gets the flag indicating if we're in the process of closing a trade.
     */
    public boolean isClosingTrade() {
        // TradeListener sets this around ending a trade on close. While it is true, close events
        // on trade inventories are ignored.
        return closingTrade;
    }

    /**
     * Sets the flag indicating if we're in the process of closing a trade.
     */
    public void setClosingTrade(boolean closing) {
        this.closingTrade = closing;
    }

    /**
     * Gets the configured trade range.
     * @return The max trade range in blocks (-1 for unlimited)
     */
    public int getTradeRange() {
        // The value is read from the config on every call, so nothing is cached here.
        return plugin.getConfig().getInt("trade-range", 10);
    }

    /**
     * Checks if two players are within trading range.
     * @param sender The sender player
     * @param target The target player
     * @return true if within range or range is unlimited
     */
    public boolean isInRange(Player sender, Player target) {
        int range = getTradeRange();
        // Only exactly -1 means unlimited.
        if (range == -1) return true; // Unlimited

        // distanceSquared throws an IllegalArgumentException for locations in different worlds, so
        // this check must come first.
        if (!sender.getWorld().equals(target.getWorld())) {
            return false; // Different worlds, out of range
        }

        // Squared distances avoid a square root. With range 10 the limit is 100, so players 6 and
        // 8 blocks apart on two axes (36 + 64 = 100) still pass.
        return sender.getLocation().distanceSquared(target.getLocation()) <= (range * range);
    }

    /**
     * Sends a trade request from one player to another.
     * @param sender The player sending the request
     * @param target The player receiving the request
     * @return Whether the request was sent successfully
     */
    public boolean sendRequest(Player sender, Player target) {
        // The checks run in order and stop at the first failure, each sending its own message to
        // the sender. Requests are keyed by target, so each player holds at most one incoming
        // request, and a newer sender replaces an older one.
        Messages messages = plugin.getMessages();
        UUID senderUUID = sender.getUniqueId();
        UUID targetUUID = target.getUniqueId();

        // Check: cannot trade with yourself
        if (senderUUID.equals(targetUUID)) {
            sender.sendMessage(messages.error("You cannot trade with yourself."));
            return false;
        }

        // Check: sender is already in a trade
        if (inTrade.contains(senderUUID)) {
            sender.sendMessage(messages.error("You are already in a trade."));
            return false;
        }

        // Check: target is already in a trade
        if (inTrade.contains(targetUUID)) {
            sender.sendMessage(messages.error("That player is already in a trade."));
            return false;
        }

        // Check: players are within range
        if (!isInRange(sender, target)) {
            sender.sendMessage(messages.error("You are too far away from " + target.getName() + " to send a trade request."));
            return false;
        }

        // Check: sender already has a pending request to the same target
        if (senderUUID.equals(pendingRequests.get(targetUUID))) {
            sender.sendMessage(messages.error("You already have a pending trade request to " + target.getName() + "."));
            return false;
        }

        // Add the request; it replaces any earlier pending request to the same target
        pendingRequests.put(targetUUID, senderUUID);

        // Send messages to both players with bold command prompts
        sender.sendMessage(messages.success("Trade request sent to " + target.getName() + "."));
        target.sendMessage(messages.success(sender.getName() + " has sent you a trade request."));
        target.sendMessage(messages.info("Type " + messages.bold("/tradeaccept") + " to accept, or "
                + messages.bold("/tradedecline") + " to decline."));

        // Play notification sound for target
        if (plugin.getConfig().getBoolean("notify-on-request", true)) {
            // Only the target hears this, at full volume and normal pitch.
            target.playSound(Sound.sound(Key.key("block.note_block.pling"), Sound.Source.MASTER, 1.0f, 1.0f));
        }

        return true;
    }

    /**
     * Accepts a pending trade request.
     * @param acceptor The player accepting the request
     * @return Whether the trade started successfully
     */
    public boolean acceptRequest(Player acceptor) {
        Messages messages = plugin.getMessages();
        UUID acceptorUUID = acceptor.getUniqueId();
        // The acceptor is the map key, so only requests addressed to them can be accepted.
        UUID requesterUUID = pendingRequests.get(acceptorUUID);

        if (requesterUUID == null) {
            acceptor.sendMessage(messages.error("You don't have any pending trade requests."));
            return false;
        }

        // Online state, range and trade state are checked again because they may have changed
        // since the request was sent.
        Player requester = Bukkit.getPlayer(requesterUUID);
        if (requester == null || !requester.isOnline()) {
            acceptor.sendMessage(messages.error("That player is no longer online."));
            // Every failed accept removes the request, so retrying needs a fresh request.
            pendingRequests.remove(acceptorUUID);
            return false;
        }

        // Check: players are still within range
        if (!isInRange(acceptor, requester)) {
            acceptor.sendMessage(messages.error("You are too far away from " + requester.getName() + " to accept the trade."));
            pendingRequests.remove(acceptorUUID);
            return false;
        }

        // Check if either player is already in a trade
        if (inTrade.contains(requesterUUID) || inTrade.contains(acceptorUUID)) {
            acceptor.sendMessage(messages.error("One of you is already in a trade."));
            pendingRequests.remove(acceptorUUID);
            return false;
        }

        // Remove the request and start the trade
        pendingRequests.remove(acceptorUUID);
        // The requester becomes player1 and the acceptor becomes player2.
        startTrade(requester, acceptor);
        return true;
    }

    /**
     * Declines a pending trade request.
     * @param decliner The player declining the request
     * @return Whether the decline was successful
     */
    public boolean declineRequest(Player decliner) {
        Messages messages = plugin.getMessages();
        UUID declinerUUID = decliner.getUniqueId();
        UUID requesterUUID = pendingRequests.get(declinerUUID);

        if (requesterUUID == null) {
            decliner.sendMessage(messages.error("You don't have any pending trade requests."));
            return false;
        }

        Player requester = Bukkit.getPlayer(requesterUUID);
        // The request is removed even when the requester is offline, so a decline always clears
        // it.
        pendingRequests.remove(declinerUUID);

        decliner.sendMessage(messages.error("Trade request declined."));
        if (requester != null && requester.isOnline()) {
            requester.sendMessage(messages.error(decliner.getName() + " has declined your trade request."));
        }

        return true;
    }

    /**
     * Starts a trade session between two players.
     * @param player1 The first player
     * @param player2 The second player
     */
    public void startTrade(Player player1, Player player2) {
        // Nothing is checked here; callers must make sure neither player is already trading, or
        // their earlier session entries are overwritten.
        TradeSession session = new TradeSession(this, player1, player2);

        // Register both players to this session
        activeTrades.put(player1.getUniqueId(), session);
        activeTrades.put(player2.getUniqueId(), session);
        inTrade.add(player1.getUniqueId());
        inTrade.add(player2.getUniqueId());

        // Open the trade GUI for both players
        session.openInventory();
    }

    /**
     * Ends a trade and executes or cancels based on the parameter.
     * @param player1 The first player
     * @param player2 The second player
     * @param executeTrade Whether to execute the trade (true) or cancel and return items (false)
     */
    public void endTrade(Player player1, Player player2, boolean executeTrade) {
        UUID player1UUID = player1.getUniqueId();
        UUID player2UUID = player2.getUniqueId();

        // Either player's UUID finds the shared session, and the second lookup covers a missing
        // player1 entry.
        TradeSession session = activeTrades.get(player1UUID);
        if (session == null) {
            session = activeTrades.get(player2UUID);
        }

        // Clean up
        activeTrades.remove(player1UUID);
        // Cleanup runs even when no session was found, so a repeated call for the same pair only
        // removes entries that are already absent.
        activeTrades.remove(player2UUID);
        inTrade.remove(player1UUID);
        inTrade.remove(player2UUID);

        // Clear any pending requests
        pendingRequests.remove(player1UUID);
        // This also drops requests addressed to either player that were made before the trade
        // started.
        pendingRequests.remove(player2UUID);

        if (session != null) {
            // Items are settled once both players are unregistered, so the windows that settling
            // closes are not taken for a player closing the menu.
            if (executeTrade) {
                session.executeTrade();
            } else {
                session.returnItems();
            }
        }
    }

    /**
     * Checks if a player is currently in a trade.
     * @param player The player to check
     * @return Whether the player is in a trade
     */
    public boolean isInTrade(Player player) {
        return inTrade.contains(player.getUniqueId());
    }

    /**
     * Gets the active trade session for a player.
     * @param player The player
     * @return The trade session, or null if not in a trade
     */
    public TradeSession getTradeSession(Player player) {
        return activeTrades.get(player.getUniqueId());
    }

    /**
     * Ends all trades on plugin disable. Items are returned to their owners.
     */
    public void closeAllTrades() {
        // Return items and close GUIs first
        for (TradeSession session : new HashSet<>(activeTrades.values())) {
            // This walks a copy, because closing an inventory fires a close event whose handler
            // can end the trade and remove entries from activeTrades. Both players map to the same
            // session, so the set holds each open trade once.

            if (session != null) {
                // Items go back to their owners before the inventories close.
                session.returnItems();
                Player player1 = Bukkit.getPlayer(session.getPlayer1UUID());
                Player player2 = Bukkit.getPlayer(session.getPlayer2UUID());

                if (player1 != null) {
                    player1.closeInventory();
                    player1.sendMessage(plugin.getMessages().error("Trade ended (server shutdown)."));
                }
                if (player2 != null) {
                    player2.closeInventory();
                    player2.sendMessage(plugin.getMessages().error("Trade ended (server shutdown)."));
                }
            }
        }

        // Clear all maps
        activeTrades.clear();
        inTrade.clear();
        pendingRequests.clear();
    }

    /**
     * Removes a pending request (used when a player disconnects).
     * @param targetUUID The target player's UUID
     */
    public void removePendingRequest(UUID targetUUID) {
        // Only a request addressed to this UUID is removed; requests this player sent stay in the
        // map.
        pendingRequests.remove(targetUUID);
    }

    @NotNull
    public SimpleTrading getPlugin() {
        return plugin;
    }

    @NotNull
    public Messages getMessages() {
        return plugin.getMessages();
    }
}
