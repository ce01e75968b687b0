// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** An Adventure Audience, as in Paper: sendMessage(Component) and playSound(Sound) are Adventure's. */
public interface CommandSender extends Audience {

    String getName();
}
