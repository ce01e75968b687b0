/*
 * Plugin entry point. On enable it stores the static instance, loads the config, snapshots the
 * message colors, builds the TradeManager, binds the three commands and registers the event
 * listener. On disable it asks the manager to close open trades. Other classes reach the manager
 * and the messages through the accessors here: getTradeManager throws before enable, while
 * getMessages builds a snapshot on demand.
 */
package com.elrono.simpletrading;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class SimpleTrading extends JavaPlugin {

    private static SimpleTrading instance;
    private TradeManager tradeManager;
    private Messages messages;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        // Re-reading after the default is written means the color snapshot below sees the file on
        // disk.
        reloadConfig();

        // Colors are read once here, so edits to the config take effect only on the next enable.
        messages = Messages.from(getConfig());
        tradeManager = new TradeManager(this);

        registerCommand("trade", new TradeCommand(this));
        registerCommand("tradeaccept", new TradeAcceptCommand(this));
        registerCommand("tradedecline", new TradeDeclineCommand(this));

        getServer().getPluginManager().registerEvents(new TradeListener(this), this);

        getLogger().info(() -> "SimpleTrading v" + getPluginMeta().getVersion() + " enabled.");
        getLogger().info("Made by ExampleAuthor");

        // The notice is logged when either section is absent from the loaded config.
        if (!getConfig().isSet("messages") || !getConfig().isSet("gui")) {
            getLogger().info(() -> "The messages: and gui: config sections are new in 1.3.0, " +
                    "delete plugins/SimpleTrading/config.yml to regenerate it with the new options.");
        }
    }

    @Override
    public void onDisable() {
        // The manager is still null if enable stopped before building it, so there is nothing to
        // close.
        if (tradeManager != null) {
            tradeManager.closeAllTrades();
        }
        getLogger().info("SimpleTrading disabled.");
    }

    // Logs instead of failing when the command is not declared in plugin.yml
    private void registerCommand(@NotNull String name, CommandExecutor executor) {
        PluginCommand command = getCommand(name);
        if (command == null) {
            getLogger().severe(() -> "Command '" + name + "' is missing from plugin.yml, so it will not work!");
            return;
        }
        command.setExecutor(executor);
    }

    public static SimpleTrading getInstance() {
        return instance;
    }

    @NotNull
    public TradeManager getTradeManager() {
        if (tradeManager == null) throw new IllegalStateException("SimpleTrading has not been enabled yet");
        return tradeManager;
    }

    /** Snapshot of the configured message colors (see {@link Messages}). */
    @NotNull
    public Messages getMessages() {
        if (messages == null) { // created lazily if requested before onEnable took the snapshot
            messages = Messages.from(getConfig());
        }
        return messages;
    }
}
