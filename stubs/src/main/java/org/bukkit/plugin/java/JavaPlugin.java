// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

	private Server server;
	private File dataFolder;
	private Logger logger;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/**
	 * Makes the plug-in that the loader's plugin.yml names, with its commands and its data folder
	 * in pluginsFolder.
	 */
	public static JavaPlugin load(Server server, ClassLoader loader, File pluginsFolder) throws IOException, ReflectiveOperationException {
		YamlConfiguration description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			if (in == null) {
				throw new IOException("no plugin.yml");
			}
			description = YamlConfiguration.loadConfiguration(new InputStreamReader(in));
		}
		String name = String.valueOf(description.get("name"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
		plugin.server = server;
		plugin.dataFolder = new File(pluginsFolder, name);
		plugin.logger = Logger.getLogger(name);
		if (description.get("commands") instanceof Map<?, ?> commands) {
			for (Map.Entry<?, ?> command : commands.entrySet()) {
				Object usage = command.getValue() instanceof Map<?, ?> c ? c.get("usage") : null;
				plugin.commands.put(String.valueOf(command.getKey()), new PluginCommand(usage == null ? null : usage.toString()));
			}
		}
		return plugin;
	}

	public void onEnable() {
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	// Null for a command that plugin.yml does not declare
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	// Read once and kept
	public FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	// Copies config.yml out of the plug-in when the data folder has none
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) {
			return;
		}
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			dataFolder.mkdirs();
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config.yml", e);
		}
	}
}
