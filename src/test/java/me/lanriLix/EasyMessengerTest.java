/*
 * Drives the EasyMessenger plug-in end to end through the Server class in the stubs folder. Each
 * test types console lines with handle, advances time with tick, and checks what the two joined
 * players received and what EasyMessenger.logger published. start writes a config.yml with a
 * one-second interval and a '&6News' title, removes messages.txt and resets the plug-in's static
 * state. Only then does it build the Server, whose constructor enables the plug-in. The files
 * under plugins/EasyMessenger are shared by the tests, so a test that needs other content rewrites
 * them first.
 */
package me.lanriLix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each command and listener through the stand-in server, driven by the lines its console takes. */
class EasyMessengerTest {
	private static final Path CONFIG = Path.of("plugins", "EasyMessenger", "config.yml");
	private static final Path MESSAGES = Path.of("plugins", "EasyMessenger", "messages.txt");
	/**
	 * Holds the text of each record the handler publishes; JUnit makes a new instance per test, so
	 * each test starts with an empty list.
	 */
	private final List<String> log = new ArrayList<>();
	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};
	private Server server;
	private Player admin;
	private Player steve;

	@BeforeEach
	void start() throws Exception {
		Files.createDirectories(CONFIG.getParent());
		// Written before the Server is built so that onEnable reads it. The broadcast tests treat
		// timemin 0 with timesec 1 as a 20-tick interval.
		Files.writeString(CONFIG, "timemin: 0\ntimesec: 1\ntitle: '&6News'\n");
		// Without this, a messages.txt left by an earlier test would reach the tests that expect
		// no file.
		Files.deleteIfExists(MESSAGES);
		// running and currentLine are static and survive between tests, so a broadcast switched
		// off or a line advanced earlier would change this test's result.
		EasyMessenger.running = 1;
		EasyMessenger.currentLine = 0;
		// Attached before the Server exists, so the enable message logged during construction is
		// captured.
		EasyMessenger.logger.addHandler(handler);
		server = new Server();
		// The op flag decides hasPermission for each permission not set in the player's map.
		server.handle("join Admin op");
		server.handle("join Steve");
		admin = Bukkit.getPlayerExact("Admin");
		steve = Bukkit.getPlayerExact("Steve");
	}

	@AfterEach
	void stop() {
		server.handle("stop");
		// The logger is static, so a handler left attached would keep filling this finished test's
		// list.
		EasyMessenger.logger.removeHandler(handler);
	}

	private void ticks(int count) {
		for (int i = 0; i < count; i++) {
			server.tick();
		}
	}

	private static String last(Player player) {
		// Precondition: the player has received at least one message, otherwise get(-1) throws
		// IndexOutOfBoundsException.
		return player.received.get(player.received.size() - 1);
	}

	@Test
	void startWritesTheDefaultsAndStopIsLogged() throws Exception {
		assertTrue(log.contains("EasyMessenger Version 1.0 Has Been Enabled!"));
		String config = Files.readString(CONFIG);
		// BROADCASTER is not in the config written by start, so finding it shows that enabling
		// added the missing defaults while keeping timesec 1.
		assertTrue(config.contains("BROADCASTER: Server") && config.contains("timesec: 1"), config);
		assertNotNull(server.getPluginManager().getPermission("easym.reload"));
		server.handle("stop");
		assertTrue(log.contains("EasyMessenger is now Disabled."));
	}

	@Test
	void broadcastSendsTheNextLineEachIntervalBehindTheTitle() throws Exception {
		// Per the expected output, &c becomes a colour code and $n a line break.
		Files.writeString(MESSAGES, "one\n&ctwo$nmore\n");
		// Tick 1 sends line one at once. Ticks 2 to 20 add nothing, and tick 21 sends the second
		// line.
		ticks(1);
		assertEquals("§6News §fone", last(steve));
		ticks(19);
		assertEquals(1, steve.received.size());
		ticks(1);
		assertEquals("§6News §f§ctwo\nmore", last(steve));
		assertEquals(steve.received, admin.received.subList(0, 2));
		// The next interval wraps to the first line, since the file has only two.
		ticks(20);
		assertEquals("§6News §fone", last(steve));
	}

	@Test
	void broadcastStartsOverAfterALastLineWithoutLineBreak() throws Exception {
		// The last line has no trailing newline but still counts as a line.
		Files.writeString(MESSAGES, "one\ntwo\nthree");
		// Sends at ticks 1, 21, 41 and 61, giving one, two, three and then one again, so four
		// messages.
		ticks(61);
		assertEquals("§6News §fone", last(steve));
		assertEquals(4, steve.received.size());
	}

	@Test
	void broadcastStartsOverWhenTheFileGetsShorter() throws Exception {
		Files.writeString(MESSAGES, "one\ntwo\nthree\n");
		ticks(21);
		// After two lines were sent, the position now lies past the end of this one-line file.
		Files.writeString(MESSAGES, "new\n");
		// Ticks 41 and 61 fall in this span, and the last message is the only new line, so a
		// position beyond the end restarts at the first line.
		ticks(40);
		assertEquals("§6News §fnew", last(steve));
	}

	@Test
	void titleBoldCodeAddsNothingElse() throws Exception {
		Files.writeString(CONFIG, "timesec: 1\ntitle: '&6&lNews'\n");
		Files.writeString(MESSAGES, "one\n");
		// The reload makes the plug-in read the rewritten config.
		server.handle("Admin /emreload");
		ticks(1);
		assertEquals("§6§lNews §fone", last(steve));
	}

	@Test
	void broadcastWithoutMessagesFileSendsNothing() {
		ticks(41);
		assertTrue(steve.received.isEmpty());
		// The single entry is the enable message, so a missing file logs nothing at each interval.
		assertTrue(log.size() == 1, log.toString());
	}

	@Test
	void embcTurnsTheBroadcastOffThenOnWithALineAtOnce() throws Exception {
		Files.writeString(MESSAGES, "one\n");
		server.handle("Admin /embc");
		assertEquals("§a[EasyMessenger] §f is now OFF.", last(admin));
		ticks(41);
		assertTrue(steve.received.isEmpty());
		// The test expects /eabc to switch the broadcast back on.
		server.handle("Admin /eabc");
		assertEquals("§a[EasyMessenger] §f is now ON.", last(admin));
		// One tick after switching on already brings a line, without waiting a full interval.
		ticks(1);
		assertEquals("§6News §fone", last(steve));
	}

	@Test
	void emstatsShowsTheVersionAndWhetherTheBroadcastRuns() {
		server.handle("Admin /emstats");
		assertTrue(admin.received.contains("§c                      §6Version: §f1.0"));
		// The status line is the fourth message /emstats sends.
		assertEquals("§aAuto Broadcast§f is ON!", admin.received.get(3));
		server.handle("Admin /embc");
		server.handle("Admin /emstats");
		assertTrue(admin.received.contains("§aAuto Broadcast§f is OFF!"));
	}

	@Test
	void emreloadAppliesTheChangedTitleAndInterval() throws Exception {
		Files.writeString(MESSAGES, "one\ntwo\nthree\n");
		ticks(1);
		Files.writeString(CONFIG, "timemin: 0\ntimesec: 2\ntitle: '&bTips'\n");
		server.handle("Admin /emreload");
		assertEquals("§a[EasyMessenger] §f is Now Reloaded!", last(admin));
		// The next tick after the reload sends at once, and the line position was kept, so two
		// follows one.
		ticks(1);
		assertEquals("§bTips §ftwo", last(steve));
		// timesec 2 means 40 ticks, so 39 ticks add nothing and the 41st sends three.
		ticks(39);
		assertEquals(2, steve.received.size());
		ticks(1);
		assertEquals("§bTips §fthree", last(steve));
	}

	@Test
	void emreloadNeedsTheReloadPermission() {
		// An entry in permissions overrides the op default. Denying easym.pm leaves /emreload
		// working, while denying easym.reload blocks it.
		admin.permissions.put("easym.pm", false);
		server.handle("Admin /emreload");
		assertEquals("§a[EasyMessenger] §f is Now Reloaded!", last(admin));
		admin.permissions.put("easym.reload", false);
		server.handle("Admin /emreload");
		assertEquals("§cYou dont have the permission to use this command", last(admin));
	}

	@Test
	void emBroadcastsAsTheBroadcaster() {
		server.handle("Admin /em some text");
		assertEquals("§9[§bServer§9]§d some text", last(steve));
	}

	@Test
	void emalertBroadcastsAnAlert() {
		server.handle("Admin /emalert some text");
		assertEquals("§9[§4Alert§9]§d some text", last(steve));
	}

	@Test
	void emmSendsThePrivateMessageWithColours() {
		// The lowercase name still finds Steve because player lookup ignores case; the reply uses
		// the stored name.
		server.handle("Admin /emm steve &ahi there");
		assertEquals("§a[§bEasyMessenger§a]§l §6Admin  > §a§ahi there", last(steve));
		assertEquals("§cSuccesfully sended message to Steve", last(admin));
	}

	@Test
	void emmToAnOfflinePlayerOrWithoutTextIsRefused() {
		server.handle("Admin /emm Alex hi");
		assertEquals("§a[§bEasyMessenger§a] §cAlexIs Not Online !", last(admin));
		// A name without text gets the syntax line, and nothing is sent.
		server.handle("Admin /emm Steve");
		assertEquals("§cSyntax: /emm <PlayerName> <Msg>", last(admin));
		assertTrue(steve.received.isEmpty());
	}

	@Test
	void emplayerShowsThePlayersInfo() {
		server.handle("gamemode Steve creative");
		server.handle("Admin /emplayer");
		assertEquals(List.of("/emplayer <player>"), admin.received);
		admin.received.clear();
		server.handle("Admin /emplayer Steve");
		// Apart from the game mode, these are the fixed values of the Player class in stubs: exp 0
		// printed as the float 0.0, online true, flying and banned false, fly speed 0.1.
		assertEquals(List.of("§cInfo of : Steve", "§aExp Level : 0.0", "§aGamemode : CREATIVE", "§aOP : false",
				"§aOnline : true", "§aFlying : false", "§aBanned : false", "§aFly Speed : 0.1"), admin.received);
	}

	@Test
	void freezeHoldsPlayersAndLogsWorldChanges() {
		server.handle("Admin /freeze");
		assertTrue(admin.received.isEmpty());
		// The position stays at the origin. handle skips the new coordinates only when a listener
		// teleported the player during the move event.
		server.handle("move Steve 1 2 3");
		assertEquals("0.0 0.0 0.0", steve.getPosition());
		server.handle("world Steve nether");
		assertTrue(log.contains("§cSteveHas Changed from world to :nether"));
		// A second /freeze releases the players, so the same move now takes effect.
		server.handle("Admin /freeze");
		server.handle("move Steve 1 2 3");
		assertEquals("1.0 2.0 3.0", steve.getPosition());
	}

	@Test
	void chatOffCancelsOnlyNonOpChat() {
		server.handle("Admin /chat");
		assertEquals(List.of("§bChat Has been§c Disabled"), admin.received);
		// A non-op's chat is cancelled and he is told why, while an op's chat below still goes
		// out.
		server.handle("Steve hello");
		assertEquals(List.of("§cAdmin has disabled chat."), steve.received);
		server.handle("Admin hi");
		assertEquals("<Admin> hi", last(steve));
		server.handle("Admin /chat");
		assertTrue(admin.received.contains("§bChat Has been§a Enabled"));
		server.handle("Steve hello");
		assertEquals("<Steve> hello", last(admin));
	}

	@Test
	void emhelpShowsTheHelp() {
		server.handle("Admin /emhelp");
		assertEquals(5, admin.received.size());
		assertTrue(admin.received.get(2).contains("create in the EasyMessenger Folder the messages.txt"));
	}

	@Test
	void gameModeChangeIsLogged() {
		server.handle("gamemode Steve creative");
		assertTrue(log.contains("§c[EasyMessenger] Steve Has Changed their gamemode to: CREATIVE"));
	}

	@Test
	void addToTeamAddsTheNameToThatTeam() throws Exception {
		// blueTeam is private and static, so it is read by reflection with a null receiver.
		Teams.addToTeam(TeamType.BLUE, steve);
		Field blue = Teams.class.getDeclaredField("blueTeam");
		blue.setAccessible(true);
		assertEquals(List.of("Steve"), blue.get(null));
	}

	@Test
	void unknownOrNonOpCommandsAreRefused() {
		server.handle("Steve /nope");
		assertEquals("Unknown command", last(steve));
		// Both commands only answer that Steve is not op: the broadcast stays on and Admin gets no
		// /em text.
		server.handle("Steve /embc");
		server.handle("Steve /em hi");
		assertEquals(List.of("Unknown command", "§a[EasyMessenger] §fYou not OP.", "§a[EasyMessenger] §fYou not OP."), steve.received);
		assertEquals(1, EasyMessenger.running);
		assertTrue(admin.received.isEmpty());
	}
}
