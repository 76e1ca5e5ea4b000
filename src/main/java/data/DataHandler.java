/*
 * Validates and maintains per-world time settings kept in a YAML file in the plugin's data folder,
 * and reads global values from the plugin config with range checks and logged fallbacks. checkFile
 * walks the configured worlds: it creates a section for each unknown world, rebuilds any section
 * without its flag, checks sections whose flag is on, then saves once. The YAML checkers throw
 * CorruptDataException for a missing key and IllegalArgumentException for a wrong type or range.
 * Callers answer the first by rebuilding the section from the globals and the second by turning
 * the flag off. The setters check permission, then value, then key presence, and leave saving to
 * the caller, while getMapData turns sections into TimeWorld entries and saves only after a
 * failure.
 */
package data;

import exceptions.CorruptDataException;
import exceptions.PermissionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import me.evsavia.main.TimeControl;
import me.evsavia.main.TimeWorld;
import me.evsavia.main.WorldContainer;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class DataHandler {
	
	/**
	 * getMapData puts its TimeWorld entries into the map obtained from this container and returns
	 * that map.
	 */
	private static final WorldContainer worlds = WorldContainer.instance();
	
	/**
	 * Both checkFile and getMapData load this file from the plugin's data folder on each call.
	 */
	public static final String fileName = "worldConfiguration.yml";
	
	/**
	 * Used for global config keys: logs which key was rejected and which default replaces it.
	 */
	private static void warningMessage(JavaPlugin plugin, String failedPath, String defaultValue) {
		plugin.getLogger().warning(failedPath + " is not valid. Using default value instead (" + defaultValue + ").");
	}
	
	/**
	 * Used when a per-world value has the wrong type or range; the caller then switches that
	 * section's flag off.
	 */
	private static void warningMessage(JavaPlugin plugin, String failedPath) {
		plugin.getLogger().warning("Failed to apply individual settings because of " + failedPath + ". Disabled this section to use config values.");
	}
	
	/**
	 * Used when a per-world key is missing; the caller then replaces the whole section with one
	 * built from the global values.
	 */
	private static void warningRebuildMessage(JavaPlugin plugin, String failedSection) {
		plugin.getLogger().warning("CorruptDataException occured for " + failedSection + ". Section has been rebuild (and deactivated).");
	}
	
	public static void checkFile(TimeControl plugin) {
		File file = new File(plugin.getDataFolder(), fileName);
		// A file that does not exist loads as an empty configuration, so every configured world
		// falls into the createSection branch below.
		YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(file);
		for(World world : worlds.getConfigWorlds()) {
			if(!ymlFile.contains(world.getName())) {
				createSection(plugin, file, ymlFile, world.getName());
			} else {
				ConfigurationSection section = ymlFile.getConfigurationSection(world.getName());
				// Without a section or its flag, the entry cannot be trusted. It is replaced by a
				// fresh section that follows the global values.
				if(section == null || !section.contains("use-specific-values")) {
					warningRebuildMessage(plugin, world.getName());
					createSection(plugin, file, ymlFile, world.getName());
				} else if(section.getBoolean("use-specific-values")){
					checkSection(plugin, file, ymlFile, world.getName());
				}
				
				System.out.println(section);
			}
		}
		try {
			// One save after the loop writes every created, rebuilt or disabled section together;
			// on IOException the changes stay only in memory.
			ymlFile.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any existing section at this path is replaced. The copy takes the plugin's current global
	 * values with the flag false, so the world keeps following the globals until someone enables
	 * it.
	 */
	public static void createSection(TimeControl plugin, File file, YamlConfiguration ymlFile, String sectionPath) {
		ConfigurationSection section = ymlFile.createSection(sectionPath);
		
		section.set("use-specific-values", false);
		section.set("day-starts-at", plugin.getDayStart());
		section.set("day-time", plugin.getDayTime());
		section.set("night-time", plugin.getNightTime());
		section.set("allow-sleep", plugin.getAllowSleepOption());
	}
	
	/**
	 * Checks run in order and stop at the first failure. For example, day-time: 0 makes
	 * checkDayTime throw IllegalArgumentException, so the section keeps its values but its flag is
	 * set to false. A missing key instead rebuilds the whole section.
	 */
	public static void checkSection(TimeControl plugin, File file, YamlConfiguration ymlFile, String sectionPath){
		try {
			checkDayStart(ymlFile, sectionPath);
			checkDayTime(ymlFile, sectionPath);
			checkNightTime(ymlFile, sectionPath);
			checkAllowSleepOption(ymlFile, sectionPath);
		} catch (CorruptDataException e) {
			warningRebuildMessage(plugin, e.getMessage());
			createSection(plugin, file, ymlFile, sectionPath);
		} catch (IllegalArgumentException e) {
			warningMessage(plugin, e.getMessage());
			// When called from checkFile, the section is known to exist at this point.
			ymlFile.getConfigurationSection(sectionPath).set("use-specific-values", false);
		}
	}
	
	/**
	 * Accepts whole numbers from 0 to 23999. For example, 24000 or a text value logs a warning and
	 * returns defaultValue.
	 */
	public static long checkStandardDayLength(JavaPlugin plugin, String path, long defaultValue) {
		FileConfiguration config = plugin.getConfig(); 
		if(config.isInt(path) || config.isLong(path)) {
			long toCheck = config.getLong(path);
			if(toCheck >= 0 && toCheck < 24000) {
				return toCheck;
			}
		}
		
		warningMessage(plugin, path, String.valueOf(defaultValue));
		return defaultValue;
	}
	
	/**
	 * The delay must be strictly positive, so 0 falls back to defaultValue.
	 */
	public static int checkDelay(JavaPlugin plugin, String path, int defaultValue) {
		FileConfiguration config = plugin.getConfig(); 
		if(config.isInt(path) || config.isLong(path)) {
			int toCheck = config.getInt(path);
			if(toCheck > 0) {
				return toCheck;
			}
		}
		
		warningMessage(plugin, path, String.valueOf(defaultValue));
		return defaultValue;
	}
	
	/**
	 * Only a real boolean is accepted; a string such as "yes" falls back with a warning.
	 */
	public static boolean checkEmptyWorldOption(JavaPlugin plugin, String path, boolean defaultValue) {
		FileConfiguration config = plugin.getConfig();
		if(config.isBoolean(path)) {
			return config.getBoolean(path);
		}
		
		warningMessage(plugin, path, String.valueOf(defaultValue));
		return defaultValue;
	}
	
	/**
	 * Only an upper bound is checked, so a start plus the standard day length stays within 24000.
	 * With a standardDayLength of 10000, the largest accepted start is 14000.
	 */
	private static boolean checkDayStartValue(long toCheck) {
		long maxAllowedTime = 24000-TimeControl.standardDayLength;
		if(toCheck <= maxAllowedTime) {
			return true;
		}
		return false;
	}
	
	/**
	 * Durations must be at least 1; zero and negatives are rejected.
	 */
	private static boolean checkTimeValue(long toCheck) {
		if(toCheck <= 0) {
			return false;
		}
		return true;
	}
	
	public static long checkDayStart(JavaPlugin plugin, String path, long defaultValue) {
		FileConfiguration config = plugin.getConfig(); 
		if(config.isInt(path) || config.isLong(path)) {
			long toCheck = config.getLong(path);
			if(checkDayStartValue(toCheck)) {
				return toCheck;
			}
		}
		
		warningMessage(plugin, path, String.valueOf(defaultValue));
		return defaultValue;
	}
	
	public static long checkTime(JavaPlugin plugin, String path, long defaultValue) {
		FileConfiguration config = plugin.getConfig(); 
		if(config.isInt(path) || config.isLong(path)) {
			long toCheck = config.getLong(path);
			if(checkTimeValue(toCheck)) {
				return toCheck;
			}
		}
		
		warningMessage(plugin, path, String.valueOf(defaultValue));
		return defaultValue;
	}
	
	/**
	 * Unlike the other global checks, a fallback here logs no warning.
	 */
	public static boolean checkAllowSleepOption(JavaPlugin plugin, String path, boolean defaultValue) {
		FileConfiguration config = plugin.getConfig();
		if(config.isBoolean(path)) {
			return config.getBoolean(path);
		}
		return defaultValue;
	}
	
	/**
	 * A missing key throws CorruptDataException carrying only the section name, so the rebuild
	 * warning names the world. A non-integer or out-of-range value throws IllegalArgumentException
	 * carrying the full key path.
	 */
	public static long checkDayStart(YamlConfiguration ymlFile, String sectionPath) throws IllegalArgumentException, CorruptDataException {
		String path = sectionPath + "." + "day-starts-at";
		if(!ymlFile.contains(path)) {
			throw new CorruptDataException(sectionPath);
		} 
		
		if(ymlFile.isInt(path) || ymlFile.isLong(path)) {
			long toCheck = ymlFile.getLong(path);
			if(checkDayStartValue(toCheck)) {
				return toCheck;
			}
		}
		
		throw new IllegalArgumentException(path);
	}
	
	public static long checkDayTime(YamlConfiguration ymlFile, String sectionPath) throws IllegalArgumentException, CorruptDataException {
		String path = sectionPath + "." + "day-time";
				if(!ymlFile.contains(path)) {
					throw new CorruptDataException(sectionPath);
				}
				
				if(ymlFile.isInt(path) || ymlFile.isLong(path)) {
					long toCheck = ymlFile.getLong(path);
					if(checkTimeValue(toCheck)) {
						return toCheck;
					}
				}
				
				throw new IllegalArgumentException(path);
	}
	
	public static long checkNightTime(YamlConfiguration ymlFile, String sectionPath) throws IllegalArgumentException, CorruptDataException {
		String path = sectionPath + "." + "night-time";
				if(!ymlFile.contains(path)) {
					throw new CorruptDataException(sectionPath);
				}
				
				if(ymlFile.isInt(path) || ymlFile.isLong(path)) {
					long toCheck = ymlFile.getLong(path);
					if(checkTimeValue(toCheck)) {
						return toCheck;
					}
				}
				
				throw new IllegalArgumentException(path);
	}
	
	/**
	 * Here the CorruptDataException message is the full key path, not the section name.
	 * createSection still receives the section path, so the rebuild is unaffected.
	 */
	public static boolean checkAllowSleepOption(YamlConfiguration ymlFile, String sectionPath) throws IllegalArgumentException, CorruptDataException {
		String path = sectionPath + "." + "allow-sleep";
		
		if(!ymlFile.contains(path)) {
			throw new CorruptDataException(path);
		}
		
		if(ymlFile.isBoolean(path)) {
			return ymlFile.getBoolean(path);
		}
		
		throw new IllegalArgumentException(path);
	}
	
	/**
	 * The order is permission, then range, then presence, so a bad value from an unauthorized
	 * sender reports the permission. Returns false when the stored value already equals value (for
	 * example, 500 stored and 500 given) and true after writing; the file is not saved here.
	 */
	public static boolean setDayStart(YamlConfiguration ymlFile, String sectionPath, CommandSender sender, long value) throws IllegalArgumentException, PermissionException, CorruptDataException {
		String path = sectionPath + "." + "day-starts-at";
		
		if(!sender.hasPermission("timecontrol.change.daystart")) {
			throw new PermissionException(path);
		}
		
		if(!checkDayStartValue(value)) {
			throw new IllegalArgumentException(path);
		}
		
		if(!ymlFile.contains(path)) {
			throw new CorruptDataException(path);
		}
		
		if(ymlFile.getLong(path) == value) {
			return false;
		} else {
			ymlFile.set(path, value);
			return true;
		}
	}
	
	/**
	 * Same order and return rule as setDayStart, with the positive-duration rule for the value.
	 */
	public static boolean setDayTime(YamlConfiguration ymlFile, String sectionPath, CommandSender sender, long value) throws IllegalArgumentException, PermissionException, CorruptDataException {
		String path = sectionPath + "." + "day-time";
		
		if(!sender.hasPermission("timecontrol.change.daytime")) {
			throw new PermissionException(path);
		}
		
		if(!checkTimeValue(value)) {
			throw new IllegalArgumentException(path);
		}
		
		if(!ymlFile.contains(path)) {
			throw new CorruptDataException(path);
		}
		
		if(ymlFile.getLong(path) == value) {
			return false;
		} else {
			ymlFile.set(path, value);
			return true;
		}
	}
	
	/**
	 * Same order and return rule as setDayTime, for the night length.
	 */
	public static boolean setNightTime(YamlConfiguration ymlFile, String sectionPath, CommandSender sender, long value) throws IllegalArgumentException, PermissionException, CorruptDataException {
		String path = sectionPath + "." + "night-time";
		
		if(!sender.hasPermission("timecontrol.change.nighttime")) {
			throw new PermissionException(path);
		}
		
		if(!checkTimeValue(value)) {
			throw new IllegalArgumentException(path);
		}
		
		if(!ymlFile.contains(path)) {
			throw new CorruptDataException(path);
		}
		
		if(ymlFile.getLong(path) == value) {
			return false;
		} else {
			ymlFile.set(path, value);
			return true;
		}
	}
	
	/**
	 * Returns the new flag. A present but non-boolean value reads as false through getBoolean, so
	 * toggling stores true. Saving is left to the caller.
	 */
	public static boolean toggleUseValueOption(YamlConfiguration ymlFile, String sectionPath, CommandSender sender) throws PermissionException, CorruptDataException {
		String path = sectionPath + "." + "use-specific-values";
		
		if(!sender.hasPermission("timecontrol.change.usespecificvalues")) {
			throw new PermissionException(path);
		}
		
		if(!ymlFile.contains(path)) {
			throw new CorruptDataException(path);
		}
		
		boolean value = !ymlFile.getBoolean(path);
		
		ymlFile.set(path, value);
		return value;
	}
	
	/**
	 * Returns whether the stored option changed; an equal value writes nothing.
	 */
	public static boolean setAllowSleepOption(YamlConfiguration ymlFile, String sectionPath, CommandSender sender, boolean value) throws PermissionException, CorruptDataException {
		String path = sectionPath + "." + "allow-sleep";
		
		if(!sender.hasPermission("timecontrol.change.allowsleep")) {
			throw new PermissionException(path);
		}
		
		if(!ymlFile.contains(path)) {
			throw new CorruptDataException(path);
		}
		
		if(ymlFile.getBoolean(path) == value) {
			return false;
		} else {
			ymlFile.set(path, value);
			return true;
		}
	}
	
	/**
	 * Wraps a single world in a list so both forms share one loading path.
	 */
	public static Map<World, TimeWorld> getMapData(TimeControl plugin, World world) {
		ArrayList<World> worldList = new ArrayList<>();
		worldList.add(world);
		return getMapData(plugin, worldList);
	}
	
	/**
	 * For each world, the section values are used only when its flag is on and all four checks
	 * pass; otherwise the plugin's global values are used.
	 */
	public static Map<World, TimeWorld> getMapData(TimeControl plugin, ArrayList<World> enabledWorlds){
		Map<World, TimeWorld> worldMap = worlds.getWorldMap();
		File file = new File(plugin.getDataFolder(), fileName);
		YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(file);
		long dayStart, dayTime, nightTime;
		boolean allowSleep, useValue, exception = false;
		
		for(World world : enabledWorlds) {
			// These resets give each variable a definite value under Java's assignment rules;
			// every path below overwrites them, either from the section or from the globals.
			useValue = false;
			dayStart = 0;
			dayTime = 3000;
			nightTime = 7000;
			allowSleep = false;
			try {
				useValue = getUseValueOption(ymlFile, world.getName());
				if(useValue) {
					dayStart = checkDayStart(ymlFile, world.getName());
					dayTime = checkDayTime(ymlFile, world.getName());
					nightTime = checkNightTime(ymlFile, world.getName());
					allowSleep = checkAllowSleepOption(ymlFile, world.getName());
				}
			} catch (CorruptDataException e) {
				// A missing or malformed key rebuilds the section in memory and marks the file for
				// saving.
				exception = true;
				useValue = false;
				warningRebuildMessage(plugin, e.getMessage());
				createSection(plugin, file, ymlFile, world.getName());
			} catch (IllegalArgumentException e) {
				exception = true;
				useValue = false;
			}

			if(!useValue) {
				dayStart = plugin.getDayStart();
				dayTime = plugin.getDayTime();
				nightTime = plugin.getNightTime();
				allowSleep = plugin.getAllowSleepOption();
			}
			
			TimeWorld tWorld = new TimeWorld(dayStart, dayTime, nightTime, allowSleep);
			worldMap.put(world, tWorld);
		}
		// The file is written only when some world raised an exception, so a clean load leaves it
		// unchanged on disk.
		if(exception) {
			try {
				ymlFile.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return worldMap;
	}
	
	/**
	 * Both a missing flag and a non-boolean flag count as corrupt, which makes getMapData rebuild
	 * the section.
	 */
	private static boolean getUseValueOption(YamlConfiguration ymlFile, String sectionPath) throws CorruptDataException {
		String path = sectionPath + "." + "use-specific-values";
		
		if(!ymlFile.contains(path)) {
			throw new CorruptDataException(path);
		}
		
		if(!ymlFile.isBoolean(path)) {
			throw new CorruptDataException(path);
		}
		
		return ymlFile.getBoolean(path);
	}
}
