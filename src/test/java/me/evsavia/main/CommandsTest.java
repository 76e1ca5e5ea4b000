/*
 * Drives the timecontrol command and checks what each sender is told and what ends up in
 * worldConfiguration.yml. Each test starts the plug-in with the shipped config.yml and joins a
 * player, since only a world with players moves; with the default check-delay of 5, "tick 5" is
 * one run of the time task. Replies come from per-sender lists that keep every message received so
 * far, and a joined player has no permission until an "op" line.
 */
package me.evsavia.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class CommandsTest extends PluginHarness {

	private static final String noPermission = "[TimeControl] You do not have permission!";

	@Test
	void helpListsTheCommandsThatTheSenderMayUse() throws Exception {
		start();
		run("timecontrol");
		assertEquals(List.of("[TimeControl] version 2.0, author tc_dev", "[TimeControl] Use /timecontrol help for all available commands."), sent("CONSOLE"));
		run("join alex world", "as alex timecontrol help");
		assertEquals(List.of("[TimeControl] List of all available commands:"), sent("alex"));
		run("op alex", "as alex timecontrol help");
		// The list still holds the first header, so five is that header plus a new header and
		// three command lines; index 2 is the first command line of the new answer.
		assertEquals(5, sent("alex").size());
		assertEquals("[TimeControl] /timecontrol reload: Reloads the plugin.", sent("alex").get(2));
	}

	@Test
	void reloadAppliesWorldConfigurationEditedOnDisk() throws Exception {
		start();
		run("join alex world", "as alex timecontrol reload");
		assertEquals(noPermission, last("alex"));
		YamlConfiguration yml = worldConfiguration();
		yml.set("world.use-specific-values", true);
		yml.set("world.day-time", 1200);
		yml.save(new File(folder(), "worldConfiguration.yml"));
		run("timecontrol reload", "tick 5");
		assertEquals("[TimeControl] Plugin reloaded!", last("CONSOLE"));
		// 12000 / 1200 * 5
		assertEquals(50, time("world"));
	}

	@Test
	void setStoresTheValueThatTheTaskUsesOnceTheWorldValuesAreOn() throws Exception {
		start();
		run("join alex world", "timecontrol set daytime 1200 world", "tick 5");
		assertEquals("[TimeControl] value succesfully changed!", last("CONSOLE"));
		assertEquals(1200, worldConfiguration().getInt("world.day-time"));
		// use-specific-values is still false, so the config's day-time 24000 applies: 12000 /
		// 24000 * 5 = 2.5 gives 2 and keeps the half.
		assertEquals(2, time("world"));
		run("timecontrol toggleworldvalues world", "tick 5");
		// Now the stored 1200 applies: 2.5 + 50 = 52.5, so 52.
		assertEquals(52, time("world"));
	}

	@Test
	void setAnswersEachError() throws Exception {
		start();
		// The bare "set daytime" answers with two lines, usage and options, so six console lines
		// give seven replies; 24000 is the value already stored.
		run("join alex world", "timecontrol set daytime abc world", "timecontrol set daystart 13000 world", "timecontrol set daytime 100 foo",
				"timecontrol set daytime 100", "timecontrol set daytime", "timecontrol set daytime 24000 world", "as alex timecontrol set daytime 100");
		assertEquals(List.of("[TimeControl] Invalid value for daytime", "[TimeControl] Invalid value for daystart", "[TimeControl] World foo does not exist!",
				"[TimeControl] Command has to include a world if executed by console!", "[TimeControl] Usage: /timecontrol set <option> <value> [world]",
				"[TimeControl] Available options: daystart, daytime, nighttime, allowsleep", "[TimeControl] value already set!"), sent("CONSOLE"));
		assertEquals(List.of(noPermission), sent("alex"));
		assertEquals(24000, worldConfiguration().getInt("world.day-time"));
	}

	@Test
	void toggleWorldValuesSwitchesBetweenTheWorldsValuesAndTheConfig() throws Exception {
		start();
		run("join alex world", "op alex", "as alex timecontrol set allowsleep false", "as alex timecontrol toggleworldvalues");
		assertEquals("[TimeControl] world values were changed to true", last("alex"));
		world("world").setTime(15000);
		run("bedleave alex", "tick 5");
		// With the world's allow-sleep false the bed leave counts for nothing, and the night step
		// 12000 / 7000 * 5 ≈ 8.57 gives 15008.
		assertEquals(15008, time("world"));
		run("as alex timecontrol toggleworldvalues", "bedleave alex", "tick 5");
		assertEquals("[TimeControl] world values were changed to false", last("alex"));
		assertFalse(worldConfiguration().getBoolean("world.use-specific-values"));
		// Back on the config, whose allow-sleep is true, the only player's bed leave makes the run
		// set the day start 0 instead of stepping.
		assertEquals(0, time("world"));
	}

	@Test
	void enableRebuildsOrSwitchesOffABrokenWorldSection() throws Exception {
		folder().mkdirs();
		Files.writeString(new File(folder(), "worldConfiguration.yml").toPath(), String.join("\n",
				"world: {day-time: 100}",
				"world_nether: {use-specific-values: true, day-starts-at: 0, day-time: 100, allow-sleep: true}",
				"world_the_end: {use-specific-values: true, day-starts-at: 0, day-time: -5, night-time: 7000, allow-sleep: true}"));
		start();
		YamlConfiguration yml = worldConfiguration();
		for (String world : new String[] {"world", "world_nether", "world_the_end"}) {
			assertTrue(yml.isBoolean(world + ".use-specific-values"), world);
			assertFalse(yml.getBoolean(world + ".use-specific-values"), world);
		}
		// The section lacking its switch was rebuilt with default values, while the bad -5 below
		// is kept and only its world values are switched off.
		assertEquals(24000, yml.getInt("world.day-time"));
		assertEquals(7000, yml.getInt("world_nether.night-time"));
		assertEquals(-5, yml.getInt("world_the_end.day-time"));
	}
}
