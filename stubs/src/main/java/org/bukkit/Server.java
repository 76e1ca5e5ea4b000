// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A console server: it loads the plug-ins of plugins/, then reads lines such as "join alex world",
 * "tick 20" or "timecontrol help" from standard input.
 */
public class Server {

	private final Map<String, World> worlds = new LinkedHashMap<>();
	final Map<String, Player> players = new LinkedHashMap<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager(this);
	private final CommandSender console = new CommandSender("CONSOLE", true);

	// Without names: world, world_nether and world_the_end
	public Server(String... worldNames) {
		for (String name : worldNames.length > 0 ? worldNames : new String[] {"world", "world_nether", "world_the_end"}) {
			worlds.put(name, new World(this, name));
		}
		// Each new Server replaces the static one here, whereas Bukkit.setServer throws once a
		// server is already set.
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
		Server server = new Server(args);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()), new File("plugins"));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				if (!server.handle(line)) {
					break;
				}
			} catch (RuntimeException e) {
				System.out.println("Could not run '" + line + "': " + e);
			}
		}
	}

	public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder) throws Exception {
		JavaPlugin plugin = JavaPlugin.load(this, loader, pluginsFolder);
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	// One console line; false for stop
	public boolean handle(String line) {
		String[] word = line.trim().split("\\s+", 3);
		switch (word[0]) {
		case "" -> {
		}
		case "stop" -> {
			return false;
		}
		case "tick" -> {
			for (int i = Integer.parseInt(word[1]); i > 0; i--) {
				scheduler.tick();
				worlds.values().forEach(World::tick);
			}
		}
		case "time" -> worlds.values().forEach(w -> System.out.println(w.getName() + ": time " + w.getTime() + ", doDaylightCycle " + w.getGameRuleValue("doDaylightCycle")));
		case "join" -> {
			if (known(getWorld(word[2]), "world " + word[2])) {
				Player p = new Player(word[1], getWorld(word[2]));
				players.put(p.getName(), p);
				pluginManager.callEvent(new PlayerLoginEvent(p));
			}
		}
		case "quit" -> {
			if (known(getPlayer(word[1]), "player " + word[1])) {
				pluginManager.callEvent(new PlayerQuitEvent(getPlayer(word[1])));
				players.remove(word[1]);
			}
		}
		case "move" -> {
			if (known(getPlayer(word[1]), "player " + word[1]) && known(getWorld(word[2]), "world " + word[2])) {
				getPlayer(word[1]).setWorld(getWorld(word[2]));
				pluginManager.callEvent(new PlayerChangedWorldEvent(getPlayer(word[1])));
			}
		}
		case "bedleave" -> {
			if (known(getPlayer(word[1]), "player " + word[1])) {
				pluginManager.callEvent(new PlayerBedLeaveEvent(getPlayer(word[1])));
			}
		}
		case "op" -> {
			if (known(getPlayer(word[1]), "player " + word[1])) {
				getPlayer(word[1]).setOp(true);
			}
		}
		case "as" -> {
			if (known(getPlayer(word[1]), "player " + word[1])) {
				dispatch(getPlayer(word[1]), word[2]);
			}
		}
		default -> dispatch(console, line);
		}
		return true;
	}

	private boolean known(Object found, String what) {
		if (found == null) {
			System.out.println("Unknown " + what);
		}
		return found != null;
	}

	// A command line typed by the sender
	public void dispatch(CommandSender sender, String line) {
		// Unlike Bukkit's dispatchCommand, which returns whether a command ran, this returns
		// nothing and sends the sender "Unknown command" itself.
		String[] args = line.trim().split("\\s+");
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			PluginCommand command = plugin.getCommand(args[0].toLowerCase());
			if (command != null) {
				command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + args[0]);
	}

	public List<World> getWorlds() {
		return new ArrayList<>(worlds.values());
	}

	// Null for an unknown name
	public World getWorld(String name) {
		return worlds.get(name);
	}

	/**
	 * Exact names only, unlike Bukkit's getPlayer, which also matches by name prefix.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
