/*
 * Builds the plug-in from the main class named in plugin.yml on the classpath and calls init
 * before onEnable, then turns each console line into events passed through the server's
 * PluginManager. A move or plain chat takes effect only if no listener cancels it, and chat goes
 * to a copy of the online set, so dropping recipients leaves who is online unchanged. A line
 * starting with "/" is a command event instead, and an uncancelled one just gets "Unknown
 * command." stop shuts the server down before onDisable.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server run from its console. It loads the plug-in named by plugin.yml
 * with the data folder plugins/NAME/ under the working folder, then takes one action a line in
 * one world named "world":
 * join NAME [X Y Z], op NAME, chat NAME TEXT, move NAME X Y Z, click NAME X Y Z [right], quit NAME.
 */
public class Console {
    public final Server server = new Server();
    public final World world = new World("world");
    public final JavaPlugin plugin;
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final Set<Player> online = new LinkedHashSet<Player>();

    public Console(File workFolder) throws Exception {
        Map<?, ?> description;
        try (InputStream in = Console.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, new File(workFolder, "plugins/" + description.get("name")));
        plugin.onEnable();
    }

    /** The player of that name, online or not. */
    public Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(key, new Location(world, 0, 64, 0)));
    }

    public void handle(String line) {
        String[] words = line.trim().split("\\s+", 3);
        if (words.length < 2) {
            return;
        }
        Player player = player(words[1]);
        String[] rest = words.length > 2 ? words[2].split("\\s+") : new String[0];
        switch (words[0]) {
            case "join" -> {
                if (rest.length >= 3) {
                    player.teleport(at(rest));
                }
                online.add(player);
                server.getPluginManager().callEvent(new PlayerJoinEvent(player));
            }
            case "op" -> player.setOp(true);
            case "chat" -> chat(player, words.length > 2 ? words[2] : "");
            case "move" -> {
                PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), at(rest));
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    player.teleport(event.getTo());
                }
            }
            case "click" -> {
                Location at = at(rest);
                Action action = rest.length > 3 && rest[3].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK;
                Block block = new Block(world, at.getBlockX(), at.getBlockY(), at.getBlockZ());
                server.getPluginManager().callEvent(new PlayerInteractEvent(player, action, block));
            }
            case "quit" -> {
                server.getPluginManager().callEvent(new PlayerQuitEvent(player));
                online.remove(player);
            }
            default -> System.err.println("Unknown action: " + words[0]);
        }
    }

    private void chat(Player player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                player.sendMessage("Unknown command.");
            }
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text, new HashSet<Player>(online));
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            String formatted = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
            for (Player recipient : event.getRecipients()) {
                recipient.sendMessage(formatted);
            }
        }
    }

    private Location at(String[] xyz) {
        return new Location(world, Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
    }

    /** Waits until every running task is cancelled, then disables the plug-in. */
    public void stop() throws InterruptedException {
        server.shutdown();
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            console.handle(line);
        }
        console.stop();
    }
}
