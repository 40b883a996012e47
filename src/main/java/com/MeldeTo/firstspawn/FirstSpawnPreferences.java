/*
 * Keeps the record of returning players on disk: UserWriter appends each name as its own line, and
 * UserReader loads the file into the shared FirstSpawn.players list, skipping blank lines and
 * names already there. UserReader does nothing until createDir has made the file. Every I/O
 * failure is only logged to the Minecraft logger, so callers never see an exception.
 */
package com.MeldeTo.firstspawn;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Logger;

/**
 * Keeps the names of players who joined before in users.dat, one name a line.
 */
public class FirstSpawnPreferences {
	private static Logger Log = Logger.getLogger("Minecraft");

	public void createDir() {
		try {
			FirstSpawn.Users.getParentFile().mkdirs();
			FirstSpawn.Users.createNewFile();
		} catch (IOException e) {
			Log.severe("[FirstSpawn] " + e);
		}
	}

	// On a first start ReloadConfig runs before createDir.
	public static void UserReader() {
		if (!FirstSpawn.Users.exists())
			return;
		try {
			for (String name : Files.readAllLines(FirstSpawn.Users.toPath())) {
				if (!name.isEmpty() && !FirstSpawn.players.contains(name))
					FirstSpawn.players.add(name);
			}
		} catch (IOException e) {
			Log.severe("[FirstSpawn] " + e);
		}
	}

	public static void UserWriter(String name) {
		// Append mode keeps names from earlier starts.
		try (FileWriter writer = new FileWriter(FirstSpawn.Users, true)) {
			writer.write(name + System.lineSeparator());
		} catch (IOException e) {
			Log.severe("[FirstSpawn] " + e);
		}
	}
}
