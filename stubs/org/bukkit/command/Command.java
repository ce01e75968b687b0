// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package org.bukkit.command;

public abstract class Command {

    protected String usageMessage;

    protected Command(String usageMessage) {
        this.usageMessage = usageMessage;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
