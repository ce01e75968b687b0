// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package org.bukkit.plugin;

public interface Plugin {

    boolean isEnabled();
}
