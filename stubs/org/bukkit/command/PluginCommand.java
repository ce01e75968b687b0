// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

/** A command that plugin.yml declares; an executor that returns false gets the sender the usage. */
public final class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String usageMessage) {
        super(usageMessage == null ? "" : usageMessage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (executor == null) return false;
        boolean handled = executor.onCommand(sender, this, commandLabel, args);
        if (!handled && !usageMessage.isEmpty()) {
            for (String line : usageMessage.replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(Component.text(line));
            }
        }
        return handled;
    }
}
