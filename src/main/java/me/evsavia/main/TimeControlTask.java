package me.evsavia.main;

import java.util.Map;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs every speed ticks and moves each enabled world's time forward by hand.
 */
public class TimeControlTask extends BukkitRunnable {

	private final JavaPlugin plugin;
	
	/**
	 * These are copied when the task is built, so new config values take effect only in a new
	 * task.
	 */
	private final long standardDayLength = TimeControl.standardDayLength;
	private final int speed = TimeControl.speed;
	
	private static final WorldContainer worlds = WorldContainer.instance();
	
	// Constructor: instantiate object and save plugin reference
	public TimeControlTask(JavaPlugin plugin) {
		this.plugin = plugin;
	}
	
	private long getStandardDayLength() {
		return standardDayLength;
	}
	
	private int getSpeed() {
		return speed;
	}
	
	/**
	 * Day lasts from dayStart up to and including dayStart + standardDayLength; the night runs from
	 * there past 24000 back to dayStart. For example, with 6000 and 12000, 1000 and 18001 are night.
	 */
	private boolean isDay(long time, TimeWorld tWorld) {
		if (time < tWorld.getDayStart() || time > tWorld.getDayStart() + this.getStandardDayLength()) {
			return false;
		} else {
			return true;
		}
	}

	public void run() {
		Map<World, TimeWorld> worldMap = worlds.getWorldMap();
		
		for (World world : worlds.getEnabledWorlds()) {
			TimeWorld tWorld = worldMap.get(world);
			
			if (tWorld == null) {
				// Only this world is passed over, such as an excluded world that a login enabled.
				continue;
			}
			
			if (tWorld.getAllowSleepOption()) {
				int sleepCount = tWorld.getSizeAndResetSleepingPlayers();
				
				for (Player p : world.getPlayers()) {
					if (p.isSleepingIgnored()) {						
						sleepCount++;
					}					
				}
				
				// Only a world with players, all of whom slept, is set back to dayStart.
				if (!world.getPlayers().isEmpty() && sleepCount == world.getPlayers().size()) {
					world.setTime(tWorld.getDayStart());
					continue;
				}
			}
			
			long currentTime = world.getTime();
			long newTime;
			
			if (this.isDay(currentTime, tWorld)) {
				// For example, 12000 / 24000 * 5 = 2.5, so runs move 2 and 3 ticks in turn.
				newTime = currentTime + tWorld.takeWholeTicks((((double) this.getStandardDayLength()) / tWorld.getDayTime()) * this.getSpeed());
			} else {
				long standardNightLength = 24000L - this.getStandardDayLength();
				newTime = currentTime + tWorld.takeWholeTicks((((double) standardNightLength) / tWorld.getNightTime()) * this.getSpeed());
			}
			// The time wraps only once, so one step must stay below 24000.
			if (newTime >= 24000L) {
				newTime -= 24000L;
			}
			world.setTime(newTime);
		}
		
	}
	
}
