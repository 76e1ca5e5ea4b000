package me.evsavia.main;

import java.util.ArrayList;

import org.bukkit.entity.Player;

/**
 * Per-world time settings, plus the players who slept since the time task last ran.
 */
public class TimeWorld {
	
	private long dayStart;
	private long dayTime;
	private long nightTime;
	private boolean allowSleep;
	
	private ArrayList<Player> sleepingPlayers;
	// The part of a tick that earlier steps left over
	private double tickFraction;
	
	public TimeWorld(long dayStart, long dayTime, long nightTime, boolean allowSleep) {
		this.dayStart = dayStart;
		this.dayTime = dayTime;
		this.nightTime = nightTime;
		this.allowSleep = allowSleep;
		
		this.sleepingPlayers = new ArrayList<Player>();
	}

	// getter methods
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
		return allowSleep;
	}
	
	private ArrayList<Player> getSleepingPlayers() {
		return sleepingPlayers;
	}
	
	// manipulation of sleeping players
	public void addSleepingPlayer(Player p) {
		// Duplicates are dropped so each player counts once. Nothing is stored when sleeping is
		// not allowed.
		if (!this.getSleepingPlayers().contains(p) && this.getAllowSleepOption()) {
			this.getSleepingPlayers().add(p);
		}
	}
	
	private void resetSleepingPlayers() {
		this.getSleepingPlayers().clear();
	}
	
	/**
	 * Reading and clearing happen in one call, so each sleep is counted in a single task run only.
	 */
	public int getSizeAndResetSleepingPlayers() {
		int size = this.getSleepingPlayers().size();
		this.resetSleepingPlayers();
		return size;
	}
	
	/**
	 * Adds a step to the fraction left from earlier runs and takes its whole ticks, so steps below
	 * one tick still add up.
	 */
	public long takeWholeTicks(double step) {
		tickFraction += step;
		long ticks = (long) tickFraction;
		tickFraction -= ticks;
		return ticks;
	}
	
	// setter methods
	public void setTimes(long dayTime, long nightTime) {
		this.setDayTime(dayTime);
		this.setNightTime(nightTime);
	}
	
	public void setDayTime(long dayTime) {
		this.dayTime = dayTime;
	}
	
	public void setNightTime(long nightTime) {
		this.nightTime = nightTime;
	}
}
