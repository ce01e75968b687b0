// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package io.papermc.paper.plugin.configuration;

/** What plugin.yml says of a plug-in. */
public interface PluginMeta {

    String getVersion();
}
