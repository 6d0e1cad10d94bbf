// Stand-in for the Minecraft server: loads a plug-in jar and plays the server's part; not a real server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Monster;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Zombie;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plays the server: loads plug-in jars with their data folders under plugins/, enables them, turns
 * each line of input into an action of a player or the console, prints what everyone is sent and
 * disables the plug-ins at the end. Actions, one a line:
 *
 * <pre>
 * join NAME [op]            quit NAME               cmd NAME COMMAND...     console COMMAND...
 * hold NAME MATERIAL [N]    hold NAME none          give NAME MATERIAL N    move NAME X Y Z
 * break NAME MATERIAL       kill NAME KIND hand|bow sign NAME FIRST-LINE    time TICKS
 * wait SECONDS              stop
 * </pre>
 *
 * KIND is creeper, skeleton, zombie, spider, cavespider, enderman, pigzombie or ghast.
 */
public class ServerRunner {
    private static final Logger LOGGER = Logger.getLogger("Server");

    private final Server server = new Server();
    private final File serverFolder;
    private final PrintStream out;
    private final ConsoleCommandSender console;

    public ServerRunner(final File serverFolder, final PrintStream out) {
        this.serverFolder = serverFolder;
        this.out = out;
        this.console = new ConsoleCommandSender(out);
    }

    public Server getServer() {
        return server;
    }

    /**
     * Loads the plug-in whose plugin.yml and classes the class loader holds.
     */
    public JavaPlugin load(final ClassLoader loader) throws ReflectiveOperationException, IOException {
        final PluginDescriptionFile description;
        try (InputStream input = loader.getResourceAsStream("plugin.yml")) {
            if (input == null) {
                throw new IOException("No plugin.yml found.");
            }
            description = new PluginDescriptionFile(input);
        }
        final JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.initialize(server, description, new File(new File(serverFolder, "plugins"), description.getName()));
        server.getPluginManager().getPlugins().add(plugin);
        return plugin;
    }

    public void enable() {
        // Plug-ins are enabled in the order their jars were loaded, which is the order of the
        // arguments; Bukkit orders them by their declared dependencies and load stage.
        for (final JavaPlugin plugin : server.getPluginManager().getPlugins()) {
            server.getPluginManager().enablePlugin(plugin);
        }
    }

    public void stop() {
        for (final JavaPlugin plugin : server.getPluginManager().getPlugins()) {
            server.getPluginManager().disablePlugin(plugin);
        }
    }

    /**
     * Performs one line of input. Returns false for stop.
     */
    public boolean perform(final String line) throws InterruptedException {
        final String[] words = line.trim().split("\\s+", 3);
        final String verb = words[0].toLowerCase();
        if (verb.isEmpty() || verb.startsWith("#")) {
            return true;
        }
        if ("stop".equals(verb)) {
            return false;
        } else if ("wait".equals(verb) && words.length > 1) {
            // The thread only sleeps; nothing here ticks the server while it waits.
            Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
        } else if ("time".equals(verb) && words.length > 1) {
            server.getWorlds().get(0).setTime(Long.parseLong(words[1]));
        } else if ("console".equals(verb) && words.length > 1) {
            dispatch(console, line.trim().split("\\s+", 2)[1]);
        } else if ("join".equals(verb) && words.length > 1) {
            join(words[1], words.length > 2 && "op".equalsIgnoreCase(words[2]));
        } else if (words.length > 1 && server.getPlayer(words[1]) == null) {
            out.println("[server] " + words[1] + " is not online.");
        } else if (words.length > 1) {
            act(verb, server.getPlayer(words[1]), words.length > 2 ? words[2] : "");
        } else {
            out.println("[server] Unknown action: " + line);
        }
        return true;
    }

    private void join(final String name, final boolean op) {
        if (server.getPlayer(name) != null) {
            out.println("[server] " + name + " is already online.");
            return;
        }
        final Player player = new Player(server, name, op, new Location(server.getWorlds().get(0), 0.5, 64, 0.5), out);
        server.getOnlinePlayers().add(player);
        server.getWorlds().get(0).getEntities().add(player);
        final PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        server.getPluginManager().callEvent(event);
        if (event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) {
            // The join message is printed once to the output, where Bukkit sends it to every
            // online player.
            out.println("[join " + name + "] " + ChatColor.strip(event.getJoinMessage()));
        }
    }

    private void act(final String verb, final Player player, final String rest) {
        final String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        if ("quit".equals(verb)) {
            final PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
            server.getPluginManager().callEvent(event);
            server.getOnlinePlayers().remove(player);
            server.getWorlds().get(0).getEntities().remove(player);
            if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) {
                // Likewise the quit message is printed once rather than sent to each remaining
                // player.
                out.println("[quit " + player.getName() + "] " + ChatColor.strip(event.getQuitMessage()));
            }
        } else if ("cmd".equals(verb) && args.length > 0) {
            dispatch(player, rest);
        } else if ("hold".equals(verb) && args.length > 0) {
            player.getInventory().setItem(0, "none".equalsIgnoreCase(args[0]) ? null
                    : new ItemStack(Material.valueOf(args[0].toUpperCase()), args.length > 1 ? Integer.parseInt(args[1]) : 1, (short) 0));
        } else if ("give".equals(verb) && args.length > 1) {
            player.getInventory().addItem(new ItemStack(Material.valueOf(args[0].toUpperCase()), Integer.parseInt(args[1]), (short) 0));
        } else if ("move".equals(verb) && args.length > 2) {
            player.setLocation(new Location(server.getWorlds().get(0), Double.parseDouble(args[0]),
                    Double.parseDouble(args[1]), Double.parseDouble(args[2])));
        } else if ("break".equals(verb) && args.length > 0) {
            server.getPluginManager().callEvent(new BlockBreakEvent(new Block(Material.valueOf(args[0].toUpperCase())), player));
        } else if ("kill".equals(verb) && args.length > 1) {
            // The monster is never added to a world and no damage event is fired; only the death
            // event reaches plug-ins, carrying the cause recorded by damage, whereas in a real
            // fight Bukkit fires damage events before the death.
            final Monster monster = monster(args[0].toLowerCase(), player.getLocation());
            monster.setTarget(player);
            monster.damage(new EntityDamageEvent("bow".equalsIgnoreCase(args[1])
                    ? EntityDamageEvent.DamageCause.PROJECTILE : EntityDamageEvent.DamageCause.ENTITY_ATTACK), 5);
            server.getPluginManager().callEvent(new EntityDeathEvent(monster));
        } else if ("sign".equals(verb) && args.length > 0) {
            final Block block = new Block(Material.SIGN);
            final Sign sign = (Sign) block.getState();
            sign.setLine(0, rest);
            sign.update(true);
            server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
            out.println("[sign] " + ChatColor.strip(String.join(" | ", block.getLines())));
        } else {
            out.println("[server] Unknown action: " + verb + " " + player.getName() + " " + rest);
        }
    }

    private static Monster monster(final String kind, final Location location) {
        switch (kind) {
            case "creeper": return new Creeper(location);
            case "skeleton": return new Skeleton(location);
            case "zombie": return new Zombie(location);
            case "spider": return new Spider(location);
            case "cavespider": return new CaveSpider(location);
            case "enderman": return new Enderman(location);
            case "pigzombie": return new PigZombie(location);
            case "ghast": return new Ghast(location);
            default: throw new IllegalArgumentException("Unknown monster: " + kind);
        }
    }

    private void dispatch(final CommandSender sender, final String text) {
        final String[] words = text.trim().replaceFirst("^/", "").split("\\s+");
        for (final JavaPlugin plugin : server.getPluginManager().getPlugins()) {
            final String name = plugin.getDescription().findCommand(words[0]);
            if (name != null && !plugin.isEnabled()) {
                sender.sendMessage("Cannot execute command '" + words[0] + "': " + plugin.getDescription().getName() + " is disabled.");
                return;
            } else if (name != null) {
                try {
                    // The boolean that onCommand returns is ignored; Bukkit sends the command's
                    // usage text from plugin.yml to the sender when it is false.
                    plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
                } catch (final RuntimeException ex) {
                    // A failing command is only logged; Bukkit also tells the sender that an
                    // internal error occurred.
                    LOGGER.log(Level.SEVERE, "Unhandled exception executing command '" + text + "'", ex);
                }
                return;
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    /**
     * Runs the server in the current folder with the plug-in jars given, reading actions from
     * standard input until stop or the end of the input.
     */
    public static void main(final String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("Usage: java -jar server-stand-in-1.0-runner.jar PLUGIN.jar... < ACTIONS");
            System.exit(2);
        }
        final ServerRunner runner = new ServerRunner(new File("."), System.out);
        for (final String jar : args) {
            runner.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, ServerRunner.class.getClassLoader()));
        }
        runner.enable();
        final BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = input.readLine()) != null) {
                try {
                    if (!runner.perform(line)) {
                        break;
                    }
                } catch (final IllegalArgumentException ex) {
                    System.out.println("[server] " + ex.getMessage());
                }
            }
        } finally {
            runner.stop();
        }
        System.exit(0);
    }
}
