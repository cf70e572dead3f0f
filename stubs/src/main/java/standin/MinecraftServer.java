/*
 * Stand-in for the Minecraft server, not the real one: it loads the plug-in jars in plugins/, ticks
 * 20 times a second, and reads from standard input the players that join and the commands they type.
 * It prints what each player is shown.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class MinecraftServer implements BukkitScheduler {

    private final File pluginsFolder;
    private final PrintStream out;
    private final Map<String, PluginCommand> commands = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<Long, List<Runnable>> tasks = new HashMap<>();
    private long currentTick;
    private int lastTaskId;

    public MinecraftServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Enables the plug-in whose plugin.yml and classes the loader holds. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) {
            for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
                commands.put(command.getKey(), new PluginCommand(command.getKey(), (String) command.getValue().get("usage")));
            }
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
        plugin.init(new File(pluginsFolder, name), loader, commands);
        plugin.onEnable();
        out.println("Enabled " + name + " " + description.get("version"));
    }

    /** Takes one console line: join, op, or a player or the console ("console") typing a command. */
    public void handle(String line) {
        String[] words = line.split(" ");
        if (words[0].equals("join")) {
            players.put(words[1], new OnlinePlayer(words[1], new InetSocketAddress(words[2], Integer.parseInt(words[3]))));
        } else if (words[0].equals("op")) {
            ops.add(words[1]);
        } else {
            CommandSender sender = words[0].equals("console") ? message -> out.println("[console] " + message) : players.get(words[0]);
            String label = words[1].substring(1);
            PluginCommand command = commands.get(label);
            if (command == null) {
                sender.sendMessage("Unknown command.");
            } else {
                command.execute(sender, label, Arrays.copyOfRange(words, 2, words.length));
            }
        }
    }

    /** The online player named so ignoring case, else the only one whose name starts so, else null. */
    public Player getPlayer(String name) {
        Player found = null;
        int matches = 0;
        for (Player player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
                found = player;
                matches++;
            }
        }
        // Several prefix matches give null here, whereas Bukkit's CraftServer picks the prefix
        // match whose name length is closest to the one typed.
        return matches == 1 ? found : null;
    }

    public void tick() {
        List<Runnable> due = tasks.remove(++currentTick);
        if (due != null) {
            due.forEach(Runnable::run);
        }
    }

    @Override
    public int scheduleAsyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        // The task runs inside tick() on the same thread as the commands, whereas Bukkit runs
        // async tasks on a separate worker pool.
        tasks.computeIfAbsent(currentTick + Math.max(1, delay), tick -> new ArrayList<>()).add(task);
        return ++lastTaskId;
    }

    private final class OnlinePlayer implements Player {

        private final String name;
        private final InetSocketAddress address;

        OnlinePlayer(String name, InetSocketAddress address) {
            this.name = name;
            this.address = address;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public InetSocketAddress getAddress() {
            return address;
        }

        @Override
        public boolean hasPermission(String permission) {
            // Any permission is granted exactly to ops here, ignoring the name asked for, whereas
            // Bukkit checks the named permission against the player's attachments and defaults.
            return ops.contains(name);
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        @Override
        public void sendTitle(String title, String subtitle) {
            out.println("[" + name + " title] " + title + " | " + subtitle);
        }
    }

    public static void main(String[] args) throws Exception {
        File pluginsFolder = new File("plugins");
        pluginsFolder.mkdirs();
        MinecraftServer server = new MinecraftServer(pluginsFolder, new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        for (File jar : pluginsFolder.listFiles((folder, file) -> file.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, MinecraftServer.class.getClassLoader()));
        }
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            String typed = line;
            try {
                thread.submit(() -> server.handle(typed)).get();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            }
        }
        thread.shutdownNow();
    }
}
