// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

	int taskId = -1;
	JavaPlugin plugin;
	long nextTick;
	long period;

	// Runs first after delay ticks, then every period ticks, until cancelled
	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		this.plugin = plugin;
		this.period = period;
		plugin.getServer().getScheduler().schedule(this, delay);
	}

	public int getTaskId() {
		return taskId;
	}
}
