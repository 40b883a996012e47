// Stand-in for Bukkit's API, not served here.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
	// Set from plugin.yml by the server.
	public String name;
	private FileConfiguration config;

	public Server getServer() {
		return Bukkit.getServer();
	}

	private File configFile() {
		return new File("plugins/" + name + "/config.yml");
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	/**
	 * Unlike Bukkit, no defaults come from a config.yml inside the jar.
	 */
	public void reloadConfig() {
		config = new FileConfiguration();
		try {
			if (configFile().exists()) {
				Map<String, Object> values = new Yaml().load(Files.readString(configFile().toPath()));
				if (values != null)
					config.values.putAll(values);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Failures throw here; Bukkit's saveConfig logs them instead.
	 */
	public void saveConfig() {
		configFile().getParentFile().mkdirs();
		try {
			Files.writeString(configFile().toPath(), new Yaml().dumpAsMap(getConfig().values));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
