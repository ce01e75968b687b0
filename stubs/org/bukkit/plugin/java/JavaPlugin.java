// Stand-in for Paper's API (stubs/): only the members that SimpleTrading and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private Map<?, ?> description;
    private Path dataFolder;
    private Logger logger;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;
    private boolean enabled;

    /** The stand-in server's loader hands the plug-in its server, its plugin.yml and its data folder. */
    public final void init(Server server, Map<?, ?> description, Path dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        logger = Logger.getLogger(String.valueOf(description.get("name")));
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.forEach((name, spec) -> commands.put(name.toString(), new PluginCommand(
                    spec instanceof Map<?, ?> map && map.get("usage") != null ? map.get("usage").toString() : null)));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /** Marks the plug-in enabled or disabled before calling onEnable or onDisable, as Paper does. */
    public final void setEnabled(boolean enable) {
        if (enabled == enable) return;
        enabled = enable;
        if (enable) onEnable();
        else onDisable();
    }

    public final Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginMeta getPluginMeta() {
        return () -> String.valueOf(description.get("version"));
    }

    /** The command that plugin.yml declares under this name, or null. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Copies the bundled config.yml into the data folder when no file is there yet. */
    public void saveDefaultConfig() {
        Path file = dataFolder.resolve("config.yml");
        if (Files.exists(file)) return;
        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (bundled == null) throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
            Files.createDirectories(dataFolder);
            Files.copy(bundled, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void reloadConfig() {
        config = FileConfiguration.load(dataFolder.resolve("config.yml"));
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }
}
