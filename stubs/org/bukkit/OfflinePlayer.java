// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    String getName();

    boolean isOnline();
}
