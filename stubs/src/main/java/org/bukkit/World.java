// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;

public class World {

	private final Server server;
	private final String name;
	private long time;
	private final Map<String, String> gameRules = new HashMap<>(Map.of("doDaylightCycle", "true"));

	World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	// A fresh list each call
	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<>();
		for (Player p : server.players.values()) {
			if (p.getWorld() == this) {
				players.add(p);
			}
		}
		return players;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getGameRuleValue(String rule) {
		return gameRules.get(rule);
	}

	// True when the rule exists and took the value
	public boolean setGameRuleValue(String rule, String value) {
		return gameRules.replace(rule, value) != null;
	}

	// One tick: with doDaylightCycle on, the time moves by itself
	void tick() {
		if ("true".equals(gameRules.get("doDaylightCycle"))) {
			time = (time + 1) % 24000;
		}
	}
}
