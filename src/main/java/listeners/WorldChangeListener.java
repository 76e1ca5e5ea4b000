package listeners;

import java.util.Map;

import me.evsavia.main.TimeControl;
import me.evsavia.main.TimeWorld;
import me.evsavia.main.WorldContainer;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Detects all methods in case a player's world changes to react to it immediately. 
 */
public class WorldChangeListener implements Listener {

	/**
	 * The same singleton instance that Commands uses.
	 */
	private static final WorldContainer worlds = WorldContainer.instance();
	
	
	private final TimeControl plugin;
	
	public WorldChangeListener(TimeControl plugin) {
		this.plugin = plugin;
	}
	
	private TimeControl getPlugin() {
		return plugin;
	}

	// Without deactivate-empty-worlds the enabled worlds stay as they are
	//Updates server if player joins a world
	@EventHandler
	public void onLogin(PlayerLoginEvent e) {
		
		if (TimeControl.emptyWorldOption)
			worlds.updateOnLoginForWorld(e.getPlayer().getWorld());
		// Runs after the world's counts change, so the scheduler check sees the new state.
		getPlugin().checkScheduler();
	}
	
	//Updates server if player leaves a world
	@EventHandler
	public void onLogout(PlayerQuitEvent e) {
	
		if (TimeControl.emptyWorldOption)
			worlds.updateOnLogoutForWorld(e.getPlayer().getWorld(), e.getPlayer());
		getPlugin().checkScheduler();
	}
	
	//Updates server if player changes a world
	@EventHandler
	public void onWorldChange(PlayerChangedWorldEvent e) {
		
		// Recounts every world from the current players instead of just the two worlds involved.
		if (TimeControl.emptyWorldOption)
			worlds.updateByPlayers(this.plugin);
		getPlugin().checkScheduler();
	}
	
	//Passes the player leaving a bed on to the world's time data
	@EventHandler
	public void onBedLeave(PlayerBedLeaveEvent e) {
		
		Map<World, TimeWorld> worldMap = worlds.getWorldMap();
		// Relies on the map holding an entry for the player's current world.
		worldMap.get(e.getPlayer().getWorld()).addSleepingPlayer(e.getPlayer());
	}
	
}
