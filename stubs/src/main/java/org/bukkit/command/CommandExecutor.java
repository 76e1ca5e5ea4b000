// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit.command;

public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
