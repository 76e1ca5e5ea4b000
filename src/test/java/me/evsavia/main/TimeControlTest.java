/*
 * Checks enabling and the repeating time task. Enabling writes the defaults, turns doDaylightCycle
 * off in each affected world and logs the list; bad config values fall back with a warning, and no
 * affected world disables the plug-in. Each run, a world with players moves by 12000 divided by
 * day-time or night-time, times check-delay, and the part below one tick is carried to later runs.
 * With the daylight cycle off, world clocks move only through the plug-in.
 */
package me.evsavia.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class TimeControlTest extends PluginHarness {

	@Test
	void enableWritesTheDefaultsAndSwitchesOffTheDaylightCycle() throws Exception {
		start();
		assertEquals(defaultConfig(), Files.readString(new File(folder(), "config.yml").toPath()));
		YamlConfiguration yml = worldConfiguration();
		for (String world : new String[] {"world", "world_nether", "world_the_end"}) {
			assertFalse(yml.getBoolean(world + ".use-specific-values"));
			assertEquals(24000, yml.getInt(world + ".day-time"));
			assertEquals("false", world(world).getGameRuleValue("doDaylightCycle"));
		}
		assertTrue(logs.contains("INFO Affected worlds: world, world_nether, world_the_end"));
	}

	@Test
	void noAffectedWorldDisablesThePlugin() throws Exception {
		// All three worlds excluded leaves nothing to do: a warning, the cycle left on, and the
		// plug-in disabled, so its command is no longer found.
		start("world-exceptions: [world, world_nether, world_the_end]");
		assertTrue(logs.contains("WARNING no world is affected."));
		assertEquals("true", world("world").getGameRuleValue("doDaylightCycle"));
		run("timecontrol");
		assertEquals("Unknown command: timecontrol", last("CONSOLE"));
	}

	@Test
	void badConfigValuesFallBackToTheirDefaultsWithAWarning() throws Exception {
		start("standard-day-length: 24000", "check-delay: 0", "deactivate-empty-worlds: maybe", "day-starts-at: 13000", "day-time: abc", "allow-sleep: maybe");
		for (String warning : new String[] {"standard-day-length", "check-delay", "deactivate-empty-worlds", "day-starts-at", "day-time"}) {
			assertTrue(logs.stream().anyMatch(l -> l.startsWith("WARNING " + warning + " is not valid. Using default value instead")), warning);
		}
		assertFalse(logs.stream().anyMatch(l -> l.contains("allow-sleep")));
		// The rejected values show as their defaults 5, 24000, 0 and 12000, while night-time keeps
		// its untouched 7000.
		assertTrue(logs.contains("INFO Time settings (config): check-delay: 5, day-time: 24000, night-time: 7000, day-starts-at: 0, standard-day-length: 12000"));
	}

	@Test
	void eachRunMovesAWorldWithPlayersByItsDayOrNightStep() throws Exception {
		start();
		run("join alex world", "tick 5");
		// 12000 / 24000 * 5 by day; the half tick is kept
		assertEquals(2, time("world"));
		// No player is in world_nether, so its time stays 0.
		assertEquals(0, time("world_nether"));
		world("world").setTime(12001);
		run("tick 5");
		// 12000 / 7000 * 5 by night, plus the half tick
		assertEquals(12010, time("world"));
		world("world").setTime(23995);
		run("tick 5");
		// Still night: 8.571 plus the 0.071 carried gives 8, and 23995 + 8 = 24003 wraps to 3.
		assertEquals(3, time("world"));
	}

	@Test
	void stepsBelowOneTickAddUp() throws Exception {
		start("day-time: 120000");
		// Ten ticks are two runs, and 0.5 + 0.5 makes the one whole tick.
		run("join alex world", "tick 10");
		// 12000 / 120000 * 5 = 0.5 per run
		assertEquals(1, time("world"));
	}

	@Test
	void withoutTheWorldExceptionsKeyEveryWorldIsAffectedWithoutItsDaylightCycle() throws Exception {
		start("world-exceptions:");
		assertTrue(logs.contains("INFO Affected worlds: world, world_nether, world_the_end"));
		run("join alex world", "tick 5");
		assertEquals(2, time("world"));
		assertEquals(0, time("world_nether"));
	}

	@Test
	void aTimeBeforeTheDayStartIsNight() throws Exception {
		start("day-starts-at: 6000");
		run("join alex world");
		world("world").setTime(1000);
		run("tick 5");
		// 1000 lies before the day start 6000, so the night step 8.57 applies: 1008.
		assertEquals(1008, time("world"));
	}

	@Test
	void anExcludedWorldWithPlayersDoesNotStopTheOthers() throws Exception {
		start("world-exceptions: [world_nether]");
		assertEquals("true", world("world_nether").getGameRuleValue("doDaylightCycle"));
		run("join bob world_nether", "join alex world", "tick 10");
		// Two runs of 2.5 make 5; the player in the excluded world does not hold world back.
		assertEquals(5, time("world"));
	}

	@Test
	void theWorldGoesToItsDayStartOnceEveryPlayerLeftABedSinceTheLastRun() throws Exception {
		start("day-starts-at: 1000");
		run("join alex world", "join bob world");
		world("world").setTime(15000);
		run("bedleave alex", "tick 5");
		// Only one of two players left the bed, so the night step runs: 15008, carrying 0.57.
		assertEquals(15008, time("world"));
		run("bedleave bob", "tick 5");
		// Again only one player left since the last run: 8.57 + 0.57 gives 9, so 15017.
		assertEquals(15017, time("world"));
		run("bedleave alex", "bedleave bob", "tick 5");
		// Both left within one run, so that run sets the day start 1000 instead of stepping.
		assertEquals(1000, time("world"));
	}

	@Test
	void withoutAllowSleepLeavingABedChangesNothing() throws Exception {
		start("allow-sleep: false");
		run("join alex world");
		world("world").setTime(15000);
		run("bedleave alex", "tick 5");
		assertEquals(15008, time("world"));
	}

	@Test
	void loginQuitAndWorldChangeStartAndStopTheTimeOfAWorld() throws Exception {
		start();
		run("tick 5", "join alex world", "tick 5");
		assertEquals(2, time("world"));
		run("move alex world_nether", "tick 5");
		assertEquals(2, time("world"));
		// After the move world stops at 2 and world_nether starts, getting its own 2.
		assertEquals(2, time("world_nether"));
		run("quit alex", "tick 5", "join bob world_the_end", "tick 5");
		assertEquals(2, time("world_nether"));
		// After the quit world_nether stays; world_the_end moves once a player logs in there.
		assertEquals(2, time("world_the_end"));
	}

	@Test
	void withDeactivateEmptyWorldsFalseEveryAffectedWorldKeepsMoving() throws Exception {
		start("deactivate-empty-worlds: false");
		run("join alex world", "move alex world_nether", "quit alex", "tick 5");
		for (String world : new String[] {"world", "world_nether", "world_the_end"}) {
			// Each world moves 2, though none has a player when the run comes.
			assertEquals(2, time(world), world);
		}
	}
}
