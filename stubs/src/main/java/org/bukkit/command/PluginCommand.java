// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit.command;

public class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String usage) {
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	// The usage is sent when no executor takes the command
	public void execute(CommandSender sender, String label, String[] args) {
		if ((executor == null || !executor.onCommand(sender, this, label, args)) && usage != null) {
			sender.sendMessage(usage.replace("<command>", label));
		}
	}
}
