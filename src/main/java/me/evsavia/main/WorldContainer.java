package me.evsavia.main;

import data.DataHandler;

import exceptions.LogicException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Lazily created singleton that holds the config worlds, the enabled worlds and the per-world
 * settings map.
 */
public class WorldContainer {
	
	private static WorldContainer worldContainer = null;
	/**
	 * A list of Worlds that are read by the config files and CAN be changed by the correspondent directives, but are  NOT updated automatically
	 */
	private ArrayList<World> configWorlds;
	/**
	 * A list of the Worlds that are ACTUALLY store information on player amount and might thus be deactivated during or changed at runtime of the server
	 */
	private ArrayList<World> EnabledWorlds;
	private Map<World, TimeWorld> worldMap;
	
	private WorldContainer() {
		EnabledWorlds = new ArrayList<World>();
		configWorlds = new ArrayList<World>();
		worldMap = new HashMap<World, TimeWorld>();
	}
	
	public static WorldContainer instance() {
		if (worldContainer == null) {
			return worldContainer = new WorldContainer();
		}else {
			return worldContainer;
		}
	}
	
	public ArrayList<World> getEnabledWorlds() {
		return this.EnabledWorlds;
	}
	
	public ArrayList<World> getConfigWorlds() {
		return this.configWorlds;
	}
	
	public Map<World, TimeWorld> getWorldMap() {
		return worldMap;
	}
	
	public void addSleepingPlayer(Player p) {
		// The player's world must be a key in worldMap, or get returns null and the call throws.
		this.worldMap.get(p.getWorld()).addSleepingPlayer(p);
	}
	
	public void setEnabledWorlds(ArrayList<World> worlds) {
		EnabledWorlds = worlds;
	}
	
	private void setWorldMap(Map<World, TimeWorld> newMap) {
		worldMap = newMap;
	}
	
	/**
	 * For example, two worlds give "Affected worlds: world, world_nether".
	 */
	public String ConfigWorldstoString() {
		StringBuilder message = new StringBuilder("Affected worlds: ");
		int i = 0;
		for (World world : this.getConfigWorlds()) {
			message.append(world.getName());
			i++;
			if (i < this.getConfigWorlds().size()) {
				message.append(", ");
			}
		}
		return message.toString();
	}

	/**
	 * fully updates all lists and the map for every world, best called upon server loading or reloading
	 */
	public void update(TimeControl plugin) throws LogicException {
		try {
			// updateMap reads configWorlds, so it must run after updateByConfig.
			this.updateByConfig(plugin);
			this.updateByPlayers(plugin);
			DataHandler.checkFile(plugin);
			this.updateMap(plugin);
		} catch (LogicException e) {
			// Only the message is kept; the original stack trace is dropped.
			throw new LogicException(e.getInputMessage());
		}
	}
	
	/**
	 * sets the configWorlds List depending on the excluded worlds and changes the gamerule "doDayLightCycle" in every included world to false
	 */
	public void updateByConfig(JavaPlugin plugin) throws LogicException {
		if (plugin.getConfig().contains(TimeControl.worldExceptionsConfigName)) {
			this.configWorlds = new ArrayList<World>();
			List<String> configWorldNames = plugin.getConfig().getStringList(TimeControl.worldExceptionsConfigName);
			for (World world: Bukkit.getServer().getWorlds()) {
				if (!configWorldNames.contains(world.getName())) {
					// A world stays excluded when its daylight cycle could not be switched off.
					if (world.getGameRuleValue("doDaylightCycle").equals("true")) {
						if (world.setGameRuleValue("doDaylightCycle", "false")) {
							plugin.getLogger().info("Gamerule 'doDayLightCycle' set to false for world "+ world.getName());
							this.configWorlds.add(world);
						} else {
							plugin.getLogger().warning("Could not set gamerule 'doDayLightCycle' for world "+ world.getName() +", excluded world. You may want to change it manually if the error keeps coming up");
						}
					} else {
						this.configWorlds.add(world);
					}
				}
			}
		} else {
			// With no exceptions key, every world is affected and its daylight cycle is switched off.
			this.configWorlds= new ArrayList<World>(plugin.getServer().getWorlds());
			for (World world : this.configWorlds) {
				world.setGameRuleValue("doDaylightCycle", "false");
			}
		}
		if (this.configWorlds.isEmpty()) {
			// The caller catches this and disables the plugin.
			throw new LogicException("no world is affected.");
		}
	}
	
	public void updateByPlayers(JavaPlugin plugin) {
		this.EnabledWorlds.clear();
		for (World world : this.configWorlds) {
			if (!world.getPlayers().isEmpty()) {
				this.EnabledWorlds.add(world);
			}
		}
	}
	
	public void updateOnLoginForWorld(World world) {
		if (!this.getEnabledWorlds().contains(world)) {
			this.getEnabledWorlds().add(world);
		}
	}
	
	public void updateOnLogoutForWorld(World world, Player p) {
		if (!this.getEnabledWorlds().contains(world)) return;
		
		List<Player> playersCopy = world.getPlayers();
		// At logout the leaving player is still listed in the world, so they are removed before
		// the emptiness check.
		playersCopy.remove(p);
		if (playersCopy.isEmpty()) {
			this.getEnabledWorlds().remove(world);
		}
	}
	
	public void updateMap(TimeControl plugin) {
		this.setWorldMap(DataHandler.getMapData(plugin, this.getConfigWorlds()));
		System.out.println("[DEBUG] updateMap called!");
	}
	
	public void updateMapForWorld(TimeControl plugin, World world) {
		DataHandler.getMapData(plugin, world);
	}
	
}
