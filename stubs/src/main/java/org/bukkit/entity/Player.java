// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	private World world;

	public Player(String name, World world) {
		super(name, false);
		this.world = world;
	}

	public World getWorld() {
		return world;
	}

	// The server moves the player
	public void setWorld(World world) {
		this.world = world;
	}

	public boolean isSleepingIgnored() {
		return false;
	}
}
