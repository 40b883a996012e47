/*
 * Runs the plug-in end to end: each test hands console lines to Server.run, captures everything
 * printed, and checks that text together with config.yml and users.dat on disk. A line is join,
 * op, perm, NAME /command for a player, a bare command for the console, or stop. Both files are
 * deleted before each test, so every run begins as a first use unless the test itself starts the
 * server twice.
 */
package com.MeldeTo.firstspawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Feeds lines to the stand-in console, which loads the plug-in from plugin.yml.
class FirstSpawnTest {
	/**
	 * SET ops A, places A at x 1, y 2, z 3, yaw 4, pitch 5 and has A set the spawn there; AT is
	 * the text a teleport to that spot prints after the player's name.
	 */
	static final String SET = "op A\njoin A 1 2 3 4 5\nA /fs set\n", AT = " teleported to world 1.0 2.0 3.0 4.0 5.0\n";
	static final Path CONFIG = Path.of("plugins/FirstSpawn/config.yml"), USERS = Path.of("plugins/FirstSpawn/users.dat");

	@BeforeEach
	void clean() throws IOException {
		Files.deleteIfExists(USERS);
		Files.deleteIfExists(CONFIG);
	}

	static String run(boolean vault, BufferedReader in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Everything the console, the logger and the players print goes to this buffer, so the
		// returned text covers the whole run.
		System.setOut(new PrintStream(out, true));
		Server.run(in, vault);
		return out.toString();
	}

	static String run(boolean vault, String lines) throws Exception {
		return run(vault, new BufferedReader(new StringReader(lines)));
	}

	static void assertHas(String text, String... parts) {
		for (String part : parts)
			assertTrue(text.contains(part), part);
	}

	@Test
	void enableWritesEveryKeyAndASecondStartKeepsThem() throws Exception {
		assertHas(run(false, ""), "FirstSpawn plugin succesfully enabled!");
		assertEquals(10, Files.readAllLines(CONFIG).size());
		assertHas(Files.readString(CONFIG), "FSWorld: world", "FirstUse: true", "UsePermissions: false");
		// B joins after the spawn is set, so its name lands in users.dat; the next start reads it
		// back, and only the new C is sent to the spawn.
		run(false, SET + "join B\n");
		String out = run(false, "join B\njoin C\n");
		assertFalse(out.contains("B teleported"));
		assertHas(out, "C" + AT);
	}

	@Test
	void commandBeforeSetTeleportsNobody() throws Exception {
		String out = run(false, "join A\nA /tutorial\n");
		// The usage shows /tutorial because the server puts the typed label in place of <command>.
		assertHas(out, "[A] [FirstSpawn] This is your first use! Please set teleport first!\n[A] /tutorial [set|reload]");
		assertFalse(out.contains("teleported"));
	}

	@Test
	void setStoresThePlaceAndCommandTeleportsThere() throws Exception {
		assertHas(run(false, "join B\n" + SET + "B /firstspawn\n"),
				"B" + AT + "[B] [FirstSpawn] You are teleported to the firsttime spawn!");
		assertHas(Files.readString(CONFIG), "FirstUse: false", "FSPositionX: 1.0", "FSPositionYaw: 4.0", "FSPositionPitch: 5.0");
	}

	@Test
	void setAndReloadNeedOpOrWithVaultTheNode() throws Exception {
		String out = run(false, "join B\nB /fs set\nB /fs reload\n");
		// Splitting on the message yields one more piece than there are matches, so two denials
		// give three pieces.
		assertEquals(2, out.split("You dont have permission").length - 1);
		assertHas(Files.readString(CONFIG), "FirstUse: true");
		// With Vault present the node decides: A is op but lacks FirstSpawn.set and is refused,
		// while B holds it and may set.
		assertHas(run(true, SET + "join B\nperm B FirstSpawn.set\nB /fs set\n"), "Permissions system detected!",
				"[A] You dont have permission", "[B] [FirstSpawn] Players will now spawn here");
		assertHas(Files.readString(CONFIG), "UsePermissions: true");
	}

	@Test
	void reloadRereadsAHandEditedConfig() throws Exception {
		// The reader rewrites JoinMsg in config.yml just as the fs reload line is handed over, so
		// only a reload can make B see Hello.
		assertHas(run(false, new BufferedReader(new StringReader(SET + "fs reload\njoin B\n")) {
			public String readLine() throws IOException {
				String line = super.readLine();
				if ("fs reload".equals(line))
					Files.writeString(CONFIG, Files.readString(CONFIG).replaceAll("JoinMsg: .*", "JoinMsg: Hello"));
				return line;
			}
		}), "FirstSpawn reloaded files!", "[B] Hello");
	}

	@Test
	void consoleWithOtherArgumentsGetsTheUsage() throws Exception {
		assertHas(run(false, "fs set\n"), "You can use the command /firstspawn reload.", "\n/fs [set|reload]");
	}

	@Test
	void firstJoinTeleportsOnceAndWritesTheName() throws Exception {
		// A joins before the spawn exists, so only B is recorded; B's second join finds its name
		// and B is not moved again.
		String out = run(false, SET + "join B\njoin B\n");
		assertHas(out, "B" + AT + "[B] You are here for the first time! Have fun!\n");
		// Equal first and last positions mean the teleport text appears exactly once.
		assertEquals(out.indexOf(AT), out.lastIndexOf(AT));
		assertEquals("B", Files.readString(USERS).trim());
	}

	@Test
	void stopClearsTheNames() throws Exception {
		assertHas(run(false, SET + "join B\nstop\n"), "FirstSpawn plugin succesfully disabled!");
		assertTrue(FirstSpawn.players.isEmpty());
	}
}
