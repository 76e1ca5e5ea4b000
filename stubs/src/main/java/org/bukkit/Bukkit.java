// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}
}
