// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit.command;

public abstract class Command {
}
