// Stand-in for the Paper server (stubs/): loads one plug-in from plugin.yml and plays the host's part for it.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, BukkitScheduler {

    private final Path folder;
    private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
    private final List<Map.Entry<Listener, Plugin>> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final StandInSender console = new StandInSender("CONSOLE");
    private JavaPlugin plugin;
    private long tick;

    /** A server whose plugins/ folder lies in the given folder. */
    public StandInServer(Path folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Loads and enables the plug-in that plugin.yml on the classpath describes. */
    public JavaPlugin load() {
        return load(StandInServer.class.getResource("/plugin.yml"));
    }

    /** Loads and enables the plug-in that the given plugin.yml describes. */
    public JavaPlugin load(URL pluginYml) {
        try (InputStream in = pluginYml.openStream()) {
            Map<?, ?> description = new Yaml().load(in);
            plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
            plugin.init(this, description, folder.resolve("plugins").resolve(description.get("name").toString()));
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-in from " + pluginYml, e);
        }
        plugin.setEnabled(true);
        return plugin;
    }

    /** Disables the plug-in (it is marked disabled, then onDisable runs) and drops its tasks. */
    public void stop() {
        plugin.setEnabled(false);
        tasks.clear();
    }

    public StandInSender console() {
        return console;
    }

    /** A player joins, online, with an empty inventory, at the given location. */
    public StandInPlayer join(String name, Location location) {
        StandInPlayer player = new StandInPlayer(this, name, location);
        // Unlike Paper, which fires a PlayerJoinEvent when a player joins, this stub only adds the
        // player to the online map, so join listeners never run.
        online.put(player.getUniqueId(), player);
        return player;
    }

    void quit(StandInPlayer player) {
        fire(new PlayerQuitEvent(player));
        player.closeInventory();
        online.remove(player.getUniqueId());
    }

    boolean isOnline(StandInPlayer player) {
        return online.containsKey(player.getUniqueId());
    }

    /** A sender types a command line such as "/trade Bob". */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").trim().split("\\s+");
        PluginCommand command = plugin.isEnabled() ? plugin.getCommand(words[0]) : null;
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Delivers the event to each @EventHandler method for its type, of listeners whose plug-in is enabled. */
    <T> T fire(T event) {
        // Handlers run in the order they were registered and then in method order, without the
        // EventPriority ordering or the ignoreCancelled check that Paper applies.
        for (Map.Entry<Listener, Plugin> entry : List.copyOf(listeners)) {
            if (!entry.getValue().isEnabled()) continue;
            for (Method method : entry.getKey().getClass().getMethods()) {
                if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1
                        || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(entry.getKey(), event);
                } catch (InvocationTargetException e) {
                    // A handler's exception is rethrown here to whoever fired the event, whereas
                    // Paper logs it and goes on to the remaining handlers.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return event;
    }

    /** Runs the server for the given time at 20 ticks a second of real time. */
    public void run(long millis) {
        long start = System.currentTimeMillis();
        // Ticks, and with them scheduled tasks, advance only while run is being called, unlike
        // Paper, whose scheduler ticks on its own.
        for (long ticks = 1; ticks <= millis / 50; ticks++) {
            try {
                Thread.sleep(Math.max(0, start + ticks * 50 - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            tick++;
            tasks.removeIf(task -> task.cancelled);
            for (Task task : List.copyOf(tasks)) {
                if (task.cancelled || task.next > tick) continue;
                task.runnable.run();
                if (task.period > 0) task.next += task.period;
                else tasks.remove(task);
            }
        }
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public Player getPlayerExact(String name) {
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new StandInInventory(owner, size, title);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Paper refuses to register listeners for a plug-in that is not enabled, but this stub
        // adds them without that check.
        listeners.add(Map.entry(listener, owner));
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable runnable) {
        return runTaskTimer(owner, runnable, 1, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, tick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
