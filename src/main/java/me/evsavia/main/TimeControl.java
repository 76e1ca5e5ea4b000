/*
 * Reads timing options from the plugin config, builds the shared WorldContainer of affected and
 * enabled worlds, registers the world-change listener and command executor, and starts a repeating
 * TimeControlTask every speed ticks. The static config values must be set before any
 * TimeControlTask is built, because the task copies them into its own fields when it is
 * constructed. Any LogicException thrown while reading options or setting up worlds is logged, and
 * the plugin then disables itself. checkScheduler reads the current task's id, so it runs only
 * after a task exists. It cancels work when no world is enabled and starts a fresh task when
 * worlds are enabled but nothing is scheduled.
 */
package me.evsavia.main;

import data.DataHandler;

import exceptions.LogicException;

import listeners.Commands;
import listeners.WorldChangeListener;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class TimeControl extends JavaPlugin implements Listener {
	
	// plugin information
	public static final String version="2.0";
	
	// configName - constants
	public static final String standardDayLengthConfigName = "standard-day-length"; 
	public static final String delayConfigName = "check-delay"; 
	public static final String emptyWorldsOptionConfigName = "deactivate-empty-worlds"; 
	public static final String worldExceptionsConfigName = "world-exceptions"; 
	public static final String dayStartConfigName = "day-starts-at"; 
	public static final String dayTimeConfigName = "day-time"; 
	public static final String nightTimeConfigName = "night-time"; 
	public static final String allowSleepOptionConfigName = "allow-sleep";

	public static final String useValuesOptionFileName = "use-specific-values"; 
	
	//commands
	public static final String cmdLabel = "timecontrol"; 
	
	// permissions - constants
	public static final String EditWorldPermissionName = "timecontrol.edit";
	public static final String reloadPermissionName = "timecontrol.reload";
	
	public static final String dayStartPermissionName = "timecontrol.change.daystart";
	public static final String dayTimePermissionName = "timecontrol.change.daytime";
	public static final String nightTimePermissionName = "timecontrol.change.nighttime";
	public static final String useValuesOptionPermissionName = "timecontrol.change.usespecificvalues";
	public static final String allowSleepOptionPermissionName = "timecontrol.change.allowsleep";
	

	private static final WorldContainer worlds = WorldContainer.instance();
	
	// values read from the config
	public static long standardDayLength;
	public static int speed;
	public static boolean emptyWorldOption;
	
	private long dayStart;
	private long dayTime;
	private long nightTime;
	private boolean allowSleepOption;
	
	private TimeControlTask task;
	private WorldChangeListener listener;
	
	public void onEnable() {
		// Removes any timer left from an earlier enable, because onReload calls this method again
		// and a second timer would double the time steps.
		this.getServer().getScheduler().cancelTasks(this);
		this.saveDefaultConfig();
		this.getLogger().info("This plugin was made by example_dev.");
		
		try {
			standardDayLength = DataHandler.checkStandardDayLength(this, standardDayLengthConfigName, 12000L);
			speed = DataHandler.checkDelay(this, delayConfigName, 5);
			emptyWorldOption = DataHandler.checkEmptyWorldOption(this, emptyWorldsOptionConfigName, true);
			
			dayStart = DataHandler.checkDayStart(this, dayStartConfigName, 0L);
			dayTime = DataHandler.checkTime(this, dayTimeConfigName, 24000L);
			// With 12000 as the standard day length and a speed of 5, a night time of 7000 moves
			// each night run 12000 / 7000 * 5, about 8.57 ticks.
			nightTime = DataHandler.checkTime(this, nightTimeConfigName, 7000L);
			allowSleepOption = DataHandler.checkAllowSleepOption(this, allowSleepOptionConfigName, true);
			
			// initialize worlds
			worlds.update(this);
			this.getLogger().info(worlds.ConfigWorldstoString());
			if (emptyWorldOption) {
				this.getLogger().info(emptyWorldsOptionConfigName + " was set to true. Empty worlds will be deactivated temporarly during runtime");
			} else {
				this.getLogger().info(emptyWorldsOptionConfigName + " was set to false. Active worlds will not change during runtime.");
				// From here the enabled list and the config list are the same list object, which
				// the listeners leave as it is.
				worlds.setEnabledWorlds(worlds.getConfigWorlds());
			}
			this.getLogger().info("Time settings (config): " + delayConfigName + ": " + speed + ", " + dayTimeConfigName + ": " + dayTime + ", " + nightTimeConfigName + ": " + nightTime + ", " + dayStartConfigName + ": " + dayStart +", " + standardDayLengthConfigName + ": " + standardDayLength);
			
			// register EventHandler once, since onReload runs this method again
			if (listener == null) {
				listener = new WorldChangeListener(this);
				getServer().getPluginManager().registerEvents(listener, this);
			}
			
			// setup commands
			this.getCommand(cmdLabel).setExecutor(new Commands(this));
			
			// Start the TimeControlTask runnable
			task = new TimeControlTask(this);
			// Starts at once with no delay, then repeats every speed ticks.
			task.runTaskTimer(this, 0L, speed);
			// When no affected world has players, this cancels the timer that was just started.
			this.checkScheduler();
		} catch (LogicException e) {
			getLogger().warning(e.getMessage());
			getServer().getPluginManager().disablePlugin(this);
		}
	}
	
	public void onReload() {
		onEnable();
	}
	
	// Methods for accessing information from this plugin
	public long getDayStart() {
		return dayStart;
	}

	public long getDayTime() {
		return dayTime;
	}

	public long getNightTime() {
		return nightTime;
	}
	
	public boolean getAllowSleepOption() {
		return allowSleepOption;
	}
	
	/**
	 * Checks whether the task needs to run and thus initializes a new runnable task if needed
	 */
	public void checkScheduler() {
		if (worlds.getEnabledWorlds().isEmpty()) { // Don't run when no enabled worlds are saved
			// cancelTasks stops every task of this plugin, not only the current one.
			if (this.getServer().getScheduler().isCurrentlyRunning(task.getTaskId()) || this.getServer().getScheduler().isQueued(task.getTaskId())) {
				this.getServer().getScheduler().cancelTasks(this);
			}
		} else if (!this.getServer().getScheduler().isCurrentlyRunning(task.getTaskId()) && !this.getServer().getScheduler().isQueued(task.getTaskId())) {
			// A BukkitRunnable can be scheduled only once, so a new instance is built. It also
			// picks up the current static speed and day length.
			task = new TimeControlTask(this);
			task.runTaskTimer(this, 0L, speed);
		}
	}
	
}
