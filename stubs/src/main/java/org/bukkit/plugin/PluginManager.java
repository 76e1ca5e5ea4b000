// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private record Handler(JavaPlugin plugin, Listener listener, Method method) {
	}

	private final Server server;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public List<JavaPlugin> getPlugins() {
		return new ArrayList<>(plugins);
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.add(plugin);
		try {
			plugin.onEnable();
		} catch (RuntimeException e) {
			plugin.getLogger().log(Level.SEVERE, "Error while enabling", e);
			disablePlugin(plugin);
		}
	}

	// Its tasks, listeners and commands stop
	public void disablePlugin(JavaPlugin plugin) {
		if (plugins.remove(plugin)) {
			handlers.removeIf(handler -> handler.plugin == plugin);
			server.getScheduler().cancelTasks(plugin);
			plugin.getLogger().info("Plugin disabled.");
		}
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods are seen here, while Bukkit also registers non-public handler
		// methods declared on the listener class.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	// Each handler that takes the event's type; one that throws is logged
	public void callEvent(Object event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (ReflectiveOperationException e) {
					handler.plugin.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e.getCause());
				}
			}
		}
	}
}
