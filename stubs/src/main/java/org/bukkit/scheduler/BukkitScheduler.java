// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final List<BukkitRunnable> queued = new ArrayList<>();
	private BukkitRunnable running;
	private long currentTick;
	private int lastId;

	void schedule(BukkitRunnable task, long delay) {
		task.taskId = ++lastId;
		task.nextTick = currentTick + delay;
		queued.add(task);
	}

	public void cancelTasks(JavaPlugin plugin) {
		queued.removeIf(task -> task.plugin == plugin);
	}

	public boolean isCurrentlyRunning(int taskId) {
		return running != null && running.taskId == taskId;
	}

	public boolean isQueued(int taskId) {
		return queued.stream().anyMatch(task -> task.taskId == taskId);
	}

	// One server tick: each task that is due runs
	public void tick() {
		currentTick++;
		for (BukkitRunnable task : new ArrayList<>(queued)) {
			if (queued.contains(task) && task.nextTick <= currentTick) {
				task.nextTick = currentTick + task.period;
				running = task;
				try {
					task.run();
				} finally {
					running = null;
				}
			}
		}
	}
}
