package RenreTia.playtimerewardsrecoded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test loads the plugin as the stand-in server's start does: from plugin.yml, into a
 * temporary plugins folder, then onEnable.
 */
class PlayTimeRewardsRecodedTest {

	@TempDir
	File plugins;
	private Server server;
	private PlayTimeRewardsRecoded plugin;
	private List<String> dispatched;

	@BeforeEach
	void enable() throws ReflectiveOperationException {
		// A fresh server per test, so players, the dispatched list and the scheduler start empty.
		server = new Server();
		plugin = (PlayTimeRewardsRecoded) server.load(plugins);
		dispatched = server.getDispatched();
	}

	@Test
	void enableWritesDefaultFilesAndLoginAfterDisableSchedulesNothing() throws Exception {
		// Enabling copies these three files into the plugin's data folder under the temporary
		// plugins folder.
		for (String name : new String[] {"config.yml", "messages.yml", "playerData.yml"}) {
			assertTrue(new File(plugins, "PlayTimeRewardsRecoded/" + name).isFile(), name);
		}
		plugin.onDisable();
		// The timer is gone: a login must not schedule on it.
		server.join("Steve");
	}

	@Test
	void firstLoginOfTheDayDispatchesDailyJoinCommands() throws Exception {
		Player steve = server.join("Steve");
		server.join("Alex");
		// Each of the two players gets three commands: the welcome line, the bread and one random
		// pick.
		playLoginDelay(6);
		for (String name : new String[] {"Steve", "Alex"}) {
			assertTrue(dispatched.contains("say \u00a7aWelcome back, " + name + "!"));
			assertTrue(dispatched.contains("give " + name + " bread 3"));
			assertTrue(dispatched.contains("give " + name + " diamond 1") || dispatched.contains("give " + name + " emerald 2"));
			assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), plugin.PTRgetLastLogin(uuid(name)));
		}
		// Steve's last login is already today, so running his login task again dispatches nothing
		// and the count stays 6.
		new LoginTimerTask(plugin, steve).run();
		assertEquals(6, dispatched.size());
		// An empty random list with a positive count runs only the fixed commands.
		plugin.getConfig().set("randomDailyJoinCommand", List.of());
		// A stored day other than today makes the next run a first login again, adding the 2 fixed
		// commands: 6 + 2 = 8.
		store("lastDayOnline", "2026/12/01");
		new LoginTimerTask(plugin, steve).run();
		assertEquals(8, dispatched.size());
	}

	@Test
	void playersTurnedAwayByWhitelistOrBanGetNoDailyRewards() throws Exception {
		// Alex is not whitelisted and Bob is whitelisted but banned, so only Steve is let on.
		server.setWhitelist(true);
		server.getPlayer("Bob").setWhitelisted(true);
		server.getPlayer("Bob").setBanned(true);
		server.getPlayer("Steve").setWhitelisted(true);
		server.join("Alex");
		server.join("Bob");
		server.join("Steve");
		// The scheduler runs tasks in the order they were scheduled, so any for Alex or Bob run first.
		playLoginDelay(3);
		assertTrue(dispatched.stream().allMatch(command -> command.contains("Steve")), dispatched.toString());
		assertNull(plugin.PTRgetLastLogin(uuid("Alex")));
		assertNull(plugin.PTRgetLastLogin(uuid("Bob")));
	}

	@Test
	void onlyMinutesAfterAMoveAreCounted() throws Exception {
		// The plugin's own task runs on the first tick and then every 1200.
		Player steve = server.join("Steve");
		// The first pass sees no move yet, so nothing is counted.
		play(1);
		assertEquals(0, plugin.PTRgetPlaytime(uuid("Steve")));
		steve.move();
		play(1200);
		assertEquals(1, plugin.PTRgetPlaytime(uuid("Steve")));
		// No move since the last pass, so this minute is not counted.
		play(1200);
		assertEquals(1, plugin.PTRgetPlaytime(uuid("Steve")));
	}

	@Test
	void playtimeRewardsFillPlaceholdersAndNeedTheNodeWithPermissions() throws Exception {
		// This stops the plugin's own timer, so only the explicit task runs below count.
		plugin.onDisable();
		plugin.getConfig().set("hourOfPlayDelayMinutes", 1);
		// An empty random list with a positive count runs only the fixed command.
		plugin.getConfig().set("randomHourOfPlayCommand", List.of());
		// One counted minute brings this to 1565 = 1440 + 2 * 60 + 5, or 1 day, 2 hours and 5
		// minutes.
		store("minutesOnline", 1564);
		Player steve = server.join("Steve");
		PlayTimeTimerTask task = new PlayTimeTimerTask(plugin);
		task.run();
		steve.move();
		task.run();
		assertEquals(List.of("say \u00a76Steve has played 1 days, 2 hours and 5 minutes!"), dispatched);
		// Steve holds no permission node, so this counted minute dispatches nothing more.
		plugin.getConfig().set("usePermissions", true);
		steve.move();
		task.run();
		assertEquals(1, dispatched.size());
	}

	@Test
	void playtimeCommandShowsDaysHoursAndMinutesOrRefusesWithoutTheNode() throws Exception {
		store("minutesOnline", 1565);
		assertTrue(server.command("Steve", "playtime"));
		plugin.getConfig().set("usePermissions", true);
		// Steve holds no node, so with permissions on the command returns false and he gets the
		// refusal.
		assertFalse(server.command("Steve", "playtime"));
		assertEquals(List.of("\u00a76--- Playtime ---", "\u00a7eSteve has played 1 days, 2 hours and 5 minutes.",
				"\u00a7cSorry Steve, you may not check your playtime."), server.getPlayer("Steve").getMessages());
	}

	@Test
	void apiReadsStoredValuesAndDefaultsForUnknownPlayers() throws Exception {
		store("minutesOnline", 1565);
		store("lastDayOnline", "2026/12/01");
		assertEquals(1565, PlayTimeRewardsRecoded.Instance.PTRgetPlaytime(uuid("Steve")));
		assertEquals("2026/12/01", PlayTimeRewardsRecoded.Instance.PTRgetLastLogin(uuid("Steve")));
		// A player with no stored data reads as 0 minutes and a null last login.
		assertEquals(0, plugin.PTRgetPlaytime(UUID.randomUUID().toString()));
		assertNull(plugin.PTRgetLastLogin(UUID.randomUUID().toString()));
	}

	private String uuid(String name) {
		return server.getPlayer(name).getUniqueId().toString();
	}

	/** Stores a value of Steve's in playerData.yml. */
	private void store(String key, Object value) throws IOException {
		FileConfiguration playerData = plugin.getPTRPlayData();
		playerData.set("playerData." + uuid("Steve") + "." + key, value);
		playerData.save(new File(plugin.getDataFolder(), "playerData.yml"));
	}

	/** Plays the server's ticks on this thread, which made the server and so is its server thread. */
	private void play(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.getScheduler().tick();
		}
	}

	/** Plays the 40 ticks of the login delay, then checks how many commands were dispatched. */
	private void playLoginDelay(int count) {
		// The login task is due 40 ticks after the join.
		play(40);
		assertEquals(count, dispatched.size(), dispatched.toString());
	}
}
