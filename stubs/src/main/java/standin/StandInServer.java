// Stand-in for a Bukkit server, not a real one: it loads one plugin from its plugin.yml, keeps its
// players in memory and takes console lines (see README.md). It has no scheduler and no network.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {

    /** The server that Bukkit.getServer() gives: the one made last. */
    public static StandInServer current;

    // The loaded plugin's state, which JavaPlugin reads.
    public final Map<String, PluginCommand> commands = new HashMap<>();
    public File dataFolder;
    public Logger pluginLogger;
    public boolean enabled;

    final PrintStream out;
    final Map<String, String> permissionDefaults = new HashMap<>();
    private final File folder;
    private final Logger logger;
    private final Map<String, CommandExecutor> executors = new HashMap<>();
    private final List<Consumer<PlayerJoinEvent>> joinHandlers = new ArrayList<>();
    /** Everyone who has ever joined, by name. */
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<StandInPlayer> online = new ArrayList<>();
    private String pluginName;
    private JavaPlugin plugin;

    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        logger = newLogger("");
        current = this;
    }

    /** Starts the server in the current folder with the plugin jar named first, then reads console lines. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
        }
        server.stop();
    }

    /** Reads plugin.yml through the loader, creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        pluginName = (String) description.get("name");
        dataFolder = new File(folder, "plugins/" + pluginName);
        pluginLogger = newLogger("[" + pluginName + "] ");
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((node, permission) -> permissionDefaults.put(node, String.valueOf(permission.getOrDefault("default", "op"))));
        for (String name : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(name, new PluginCommand() {
                @Override
                public void setExecutor(CommandExecutor executor) {
                    executors.put(name, executor);
                }
            });
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        enabled = true;
        plugin.onEnable();
    }

    public void stop() {
        // Bukkit clears isEnabled before onDisable runs, but here isEnabled is still true during
        // onDisable.
        plugin.onDisable();
        enabled = false;
    }

    /** Carries out one console line; false for stop. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" +", 3);
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "" -> {
                }
                case "join" -> join(words[1]);
                case "quit" -> online.remove(player(words[1]));
                case "op" -> player(words[1]).op = true;
                case "as" -> dispatch(getOnline(words[1]), words[2]);
                case "health" -> {
                    StandInPlayer player = player(words[1]);
                    out.println(player.name + ": health " + player.health + ", max health " + player.maxHealth + ", food " + player.foodLevel);
                }
                default -> dispatch(console, line.trim());
            }
        } catch (RuntimeException e) {
            out.println("Cannot do '" + line + "': " + e.getMessage());
        }
        return true;
    }

    /** Gives the command line to the executor of its label. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" +");
        String name = words[0].toLowerCase();
        CommandExecutor executor = executors.get(name);
        if (executor == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        try {
            // The boolean result is ignored here, whereas Bukkit sends the plugin.yml usage text
            // when onCommand returns false.
            executor.onCommand(sender, commands.get(name), words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "' in plugin " + pluginName, e);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
    }

    private void join(String name) {
        StandInPlayer player = players.computeIfAbsent(name, n -> new StandInPlayer(this, n));
        if (online.contains(player))
            throw new IllegalArgumentException(name + " is online already");
        online.add(player);
        logger.info(name + " joined the game");
        PlayerJoinEvent event = new PlayerJoinEvent(player);
        joinHandlers.forEach(handler -> handler.accept(event));
        player.playedBefore = true;
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null)
            throw new IllegalArgumentException(name + " has never joined");
        return player;
    }

    private Player getOnline(String name) {
        Player player = getPlayer(name);
        if (player == null)
            throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // Only methods taking exactly a PlayerJoinEvent are registered here, whereas Bukkit
            // registers every @EventHandler method for its own event type.
            if (method.isAnnotationPresent(EventHandler.class) && Arrays.equals(method.getParameterTypes(), new Class<?>[] {PlayerJoinEvent.class})) {
                joinHandlers.add(event -> {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                        logger.log(Level.SEVERE, "Could not pass event PlayerJoinEvent to " + pluginName, cause);
                    }
                });
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact, case-sensitive name matches here, whereas Bukkit's getPlayer also accepts
        // a case-insensitive match on the start of a name.
        StandInPlayer player = players.get(name);
        return online.contains(player) ? player : null;
    }

    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().toArray(new OfflinePlayer[0]);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /** A logger that prints each record to the console as one line. */
    private Logger newLogger(String prefix) {
        Logger newLogger = Logger.getAnonymousLogger();
        newLogger.setUseParentHandlers(false);
        newLogger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // The message is printed without its parameters filled in, and an exception shows
                // only its own text rather than the stack trace that a Bukkit console logs.
                out.println("[" + record.getLevel() + "] " + prefix + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return newLogger;
    }
}
