/*
 * Gives each test a fresh plugins folder, starts the plug-in on a new server with its three
 * default worlds, feeds it console lines and reads back results. start must run first: it writes
 * any config overrides, routes the plug-in's log records into logs as "LEVEL message", then loads
 * the plug-in from the test class path. The readers only look, worldConfiguration at the file as
 * it is on disk at that moment.
 */
package me.evsavia.main;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plug-in into the stand-in server as a server does, with a plugins folder of its own,
 * and drives it with console lines.
 */
abstract class PluginHarness {

	/**
	 * JUnit makes a new empty folder for each test, so no config.yml or worldConfiguration.yml
	 * carries over.
	 */
	@TempDir
	File plugins;
	Server server;
	final List<String> logs = new ArrayList<>();
	private final Logger logger = Logger.getLogger("TimeControl");

	File folder() {
		return new File(plugins, "TimeControl");
	}

	// The config.yml that the plug-in ships
	String defaultConfig() throws Exception {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// Without lines the plug-in writes its default config.yml; each line replaces that key's line
	void start(String... configLines) throws Exception {
		if (configLines.length > 0) {
			String config = defaultConfig();
			for (String line : configLines) {
				// (?m) lets ^ and $ match at each line; the key is the text before the first
				// colon, so "check-delay: 0" replaces the line that starts "check-delay:". A key
				// the default file lacks changes nothing.
				config = config.replaceAll("(?m)^" + line.substring(0, line.indexOf(':')) + ":.*$", line);
			}
			folder().mkdirs();
			Files.writeString(new File(folder(), "config.yml").toPath(), config);
		}
		// The named logger lives for the whole JVM, so handlers left by earlier tests are removed;
		// otherwise they would keep filling those tests' lists.
		for (Handler handler : logger.getHandlers()) {
			logger.removeHandler(handler);
		}
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				logs.add(record.getLevel() + " " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		server = new Server();
		server.loadPlugin(getClass().getClassLoader(), plugins);
	}

	void run(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
	}

	World world(String name) {
		return server.getWorld(name);
	}

	long time(String world) {
		return world(world).getTime();
	}

	List<String> sent(String name) {
		// Any other name must be a player still on the server; after a quit getPlayer gives null
		// and this throws.
		return name.equals("CONSOLE") ? server.getConsoleSender().getReceived() : server.getPlayer(name).getReceived();
	}

	String last(String name) {
		List<String> messages = sent(name);
		return messages.get(messages.size() - 1);
	}

	YamlConfiguration worldConfiguration() {
		return YamlConfiguration.loadConfiguration(new File(folder(), "worldConfiguration.yml"));
	}
}
