/*
 * Handles the /timecontrol command. onCommand branches on the argument count and the first
 * argument, and leads to help text, reload, set or toggleworldvalues. The set and toggle handlers
 * each load worldConfiguration.yml from the plugin data folder and let DataHandler change that
 * world's section, which may throw PermissionException or CorruptDataException. They then save the
 * file through onFileSave and refresh the world's entry in the shared WorldContainer. Without a
 * world argument the sender must be a player, and that player's current world is used.
 */
package listeners;

import data.DataHandler;

import exceptions.CorruptDataException;
import exceptions.PermissionException;

import java.io.File;
import java.io.IOException;

import me.evsavia.main.TimeControl;
import me.evsavia.main.WorldContainer;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {
	
	
	//message prefixes and texts
	private static final String prefixStandard = ChatColor.RESET + "" + ChatColor.BOLD + "" + ChatColor.AQUA + "[TimeControl] " + ChatColor.RESET;
	/**
	 * Error prefix nests prefixStandard and then switches to dark red, so error lines keep the
	 * plugin tag.
	 */
	private static final String prefixError = ChatColor.RESET + prefixStandard + ChatColor.DARK_RED;
	/**
	 * Restores the error colour without repeating the tag, for use after an italic world name
	 * inside an error message.
	 */
	private static final String prefixErrorColor = ChatColor.RESET + "" + ChatColor.DARK_RED;
	private static final String prefixCmdHelp = prefixStandard + ChatColor.BOLD + ChatColor.GOLD;
	private static final String noPermission = prefixError + "You do not have permission!";
	private static final String corruptData = prefixError + "CorruptDataException occured. Please try again.";
	private String cmdLabel = "timecontrol";
	/**
	 * Singleton container; updates made here change what every other holder of the instance sees
	 * for a world.
	 */
	private static final WorldContainer worlds = WorldContainer.instance();
	

	
	private TimeControl plugin;
	
	public Commands(TimeControl plugin) {
		this.plugin = plugin;
	}
	
	//Get plugin method
	private TimeControl getPlugin() {
		return plugin;
	}
	
	
	
	/*
	 * TOGGLE WORLD VALUES
	 */
	private void onToggleWorldValues(CommandSender sender, World world) {
		
		// The file is loaded fresh on every call, so no configuration state is kept between
		// commands.
		File file = new File(getPlugin().getDataFolder(), "worldConfiguration.yml");
		YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(file);
		
		try {
			
			// checkSection runs only in the true branch, before saving; the false branch saves
			// directly. Both branches then refresh the container entry.
			if (DataHandler.toggleUseValueOption(ymlFile, world.getName(), sender)) {
				
				DataHandler.checkSection(getPlugin(), file, ymlFile, world.getName());
				onFileSave(sender, file, ymlFile);
				worlds.updateMapForWorld(this.plugin, world);
				sender.sendMessage(prefixStandard + "world values were changed to true");
				
			} else {
				
				onFileSave(sender, file, ymlFile);
				worlds.updateMapForWorld(this.plugin, world);
				sender.sendMessage(prefixStandard + "world values were changed to false");
				
			}
			
		} catch (PermissionException e) {
			sender.sendMessage(noPermission);
		} catch (CorruptDataException e) {
			// Corrupt data leads to recreating the world's section and saving it. The sender gets
			// an error and must rerun the command.
			onCorruptData(sender, world, file, ymlFile);
		} 
	}
	
	/**
	 * Only senders with timecontrol.edit see the usage and option list; everyone else gets the
	 * no-permission message.
	 */
	private void onWrongSetCommand(CommandSender sender) {
		if (sender.hasPermission("timecontrol.edit")) {
			sender.sendMessage(prefixError + "Usage: /timecontrol set <option> <value> [world]");
			sender.sendMessage(prefixStandard + "Available options: daystart, daytime, nighttime, allowsleep");
		}
		else sender.sendMessage(noPermission);
	}
	
	private void onCorruptData(CommandSender sender, World world, File file, YamlConfiguration ymlFile) {
		DataHandler.createSection(this.plugin, file, ymlFile, world.getName());
		onFileSave(sender, file, ymlFile);
		sender.sendMessage(corruptData);
	}
	
	private void onFileSave(CommandSender sender, File file, YamlConfiguration ymlFile) {
		try {
			// An IOException is reported and printed but not rethrown, so the caller's following
			// steps still run.
			ymlFile.save(file);
		} catch (IOException e1) {
			sender.sendMessage(prefixError + "Fatal error occured while saving file! Please contact server administration!");
			e1.printStackTrace();
		}
	}
	
	
	/*
	 * SET COMMANDS
	 */
	private void onSetCommand(CommandSender sender, World world, String option, String value) {
		
		File file = new File(this.plugin.getDataFolder(), "worldConfiguration.yml");
		YamlConfiguration ymlFile = YamlConfiguration.loadConfiguration(file);
		
		try {

			//Set Day Start
			boolean noChange = false;
			if (option.equalsIgnoreCase("daystart")) {
				// For "abc", Long.valueOf throws NumberFormatException, which is a subclass of
				// IllegalArgumentException. The catch below turns it into "Invalid value for
				// daystart".
				if (DataHandler.setDayStart(ymlFile, world.getName(), sender, Long.valueOf(value))) {
					onFileSave(sender, file, ymlFile);
					sender.sendMessage(prefixStandard + "value succesfully changed!");
				} else {
					sender.sendMessage(prefixError + "value already set!");
					noChange = true;
				}
			} 
			
			//Set day time
			else if (option.equalsIgnoreCase("daytime")) {
				if (DataHandler.setDayTime(ymlFile, world.getName(), sender, Long.valueOf(value))) {
					onFileSave(sender, file, ymlFile);
					sender.sendMessage(prefixStandard + "value succesfully changed!");
				} else {
					sender.sendMessage(prefixError + "value already set!");
					noChange = true;
				}
			} 
			
			//Set night time
			else if (option.equalsIgnoreCase("nighttime")) {
				if (DataHandler.setNightTime(ymlFile, world.getName(), sender, Long.valueOf(value))) {
					onFileSave(sender, file, ymlFile);
					sender.sendMessage(prefixStandard + "value succesfully changed!");
				} else {
					sender.sendMessage(prefixError + "value already set!");
					noChange = true;
				}
			} 
			
			//Set allowsleep
			else if (option.equalsIgnoreCase("allowsleep")) {
				// Boolean.valueOf never throws. Any text other than a case-insensitive "true"
				// gives false, so "yes" sets false.
				if (DataHandler.setAllowSleepOption(ymlFile, world.getName(), sender, Boolean.valueOf(value))) {
					onFileSave(sender, file, ymlFile);
					sender.sendMessage(prefixStandard + "value succesfully changed!");
				} else {
					sender.sendMessage(prefixError + "value already set!");
					noChange = true;
				}
			} 
			
			//Error
			else onWrongSetCommand(sender);
				
			// The container refresh is skipped when the setter reported that the value was already
			// set.
			if (!noChange)
				worlds.updateMapForWorld(this.plugin, world);
			
		} catch (IllegalArgumentException e) {
			// A catch-all for non-numeric values passed to the three time options.
			sender.sendMessage(prefixError + "Invalid value for " + option);
		} catch (PermissionException e) {
			sender.sendMessage(noPermission);
		} catch (CorruptDataException e) {
			onCorruptData(sender, world, file, ymlFile);
		} 
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		this.cmdLabel = label;
		
		if (!label.equalsIgnoreCase(this.cmdLabel))
			return false;

		
		//Basic help, Permission: None
		if (args.length == 0) {
			// Shown to any sender, without a permission check.
			sender.sendMessage(prefixStandard + "version " + TimeControl.version + ", author tc_dev");
			sender.sendMessage(prefixStandard + "Use /timecontrol help for all available commands.");
			return true;
		}
		

		//Default sub cmds
		else if (args.length == 1) {
			
			//Help, Permission: None
			if (args[0].equalsIgnoreCase("help")) {
				sender.sendMessage(prefixStandard + "List of all available commands:");
				// Help lines are filtered per permission, so a sender without either permission
				// sees only the header.
				if (sender.hasPermission("timecontrol.reload"))
					sender.sendMessage(prefixCmdHelp + "/timecontrol reload:" + ChatColor.RESET + " Reloads the plugin.");
				if (sender.hasPermission("timecontrol.edit")) {
					sender.sendMessage(prefixCmdHelp + "/timecontrol toggleworldvalues [world]:" + ChatColor.RESET + " Applies/Removes all specific options for this world.");
					sender.sendMessage(prefixCmdHelp + "/timecontrol set <option> <value> [world]:" + ChatColor.RESET + " Sets the specific option");
				}
			}
			
			//Reload, Permission: "timecontrol.reload"
			else if (args[0].equalsIgnoreCase("reload")) {
				if (sender.hasPermission("timecontrol.reload")) {
					this.plugin.onReload();
					sender.sendMessage(prefixStandard + "Plugin reloaded!");
				} else sender.sendMessage(noPermission);
			}
			
			//Set
			else if (args[0].equalsIgnoreCase("set")) {
				onWrongSetCommand(sender);
			} 
			
			//ToggleWorldValues
			else if (args[0].equalsIgnoreCase("toggleworldvalues")) {
				// Console has no world of its own, so it must use the two-argument form.
				if (!(sender instanceof Player))
					sender.sendMessage("[TimeControl] Command has to include a world if executed by console!");
				else {
					Player p = (Player) sender;
					onToggleWorldValues(sender, p.getWorld());
				}
			}
			
			//Fallback, no such subcommand exists
			else sender.sendMessage(prefixError + "No such sub command. Use /timecontrol help");	
			// The one-argument path returns true for every subcommand, including unknown ones, so
			// Bukkit never prints the usage text.
			return true;
			
			
		} else if (args.length >= 2) { //set accepts 3 or 4 arguments
			
			if (args[0].equalsIgnoreCase("set")) {
				
				// "/timecontrol set daytime" (2 args) or 5 or more args shows usage. 3 args uses
				// the player's world, and 4 args looks up args[3] by name.
				if (args.length == 2 || args.length > 4) {
					onWrongSetCommand(sender);
				} else if (args.length < 4) {
					if (!(sender instanceof Player))
						sender.sendMessage("[TimeControl] Command has to include a world if executed by console!");
					else {
						Player p = (Player) sender;
						onSetCommand(sender, p.getWorld(), args[1], args[2]);
					}
				} else if (args.length == 4) {
					// getWorld returns null for a name with no loaded world, and that case is
					// reported to the sender.
					World world = plugin.getServer().getWorld(args[3]);
					if (world == null)
						sender.sendMessage(prefixError + "World " + ChatColor.ITALIC + args[3] + prefixErrorColor + " does not exist!");
					else onSetCommand(sender, world, args[1], args[2]);
				}
			}
			
			// This is a separate if rather than else-if; it still matches only when args[0] is
			// toggleworldvalues. Arguments after args[1] are ignored.
			if (args[0].equalsIgnoreCase("toggleworldvalues")) {
				World world = this.plugin.getServer().getWorld(args[1]);
				if (world == null) {
					sender.sendMessage(prefixError + "World " + ChatColor.ITALIC + args[1] + prefixErrorColor + " does not exist!");
				} else {
					onToggleWorldValues(sender, world);
				}
			}
			
			// Any command with two or more arguments returns true, even when args[0] matches no
			// subcommand.
			return true;
		}
		
		return false;
	}

}
