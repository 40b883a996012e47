// Stand-in for the game server, not served here: a console that loads the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private static final Logger Log = Logger.getLogger("Minecraft");
	static {
		Log.setUseParentHandlers(false);
		Log.addHandler(new ConsoleHandler() {
			public void publish(LogRecord record) {
				System.out.println(record.getMessage());
			}
		});
	}
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private long tick;

	public World getWorld(String name) {
		// Only the single world named world exists here; Bukkit knows every loaded world.
		return name.equals(world.getName()) ? world : null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Returns the server itself, unlike Bukkit, which gives a separate ServicesManager;
	 * getScheduler does the same in place of a BukkitScheduler.
	 */
	public Server getServicesManager() {
		return this;
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) services.get(service);
	}

	public Server getScheduler() {
		return this;
	}

	/**
	 * Unlike Bukkit, returns no task id.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long ticks) {
		tasks.put(task, tick + ticks);
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, new Location(world, 0, 64, 0, 0, 0)));
	}

	public static void main(String[] args) throws Exception {
		run(new BufferedReader(new InputStreamReader(System.in)), args.length > 0 && args[0].equals("vault"));
	}

	public static void run(BufferedReader in, boolean vault) throws Exception {
		Server server = Bukkit.server = new Server();
		Permission permission = new Permission();
		if (vault) {
			server.pluginManager.plugins.put("Vault", new JavaPlugin());
			server.services.put(Permission.class, new RegisteredServiceProvider<>(permission));
		}
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.name = (String) description.get("name");
		server.pluginManager.plugins.put(plugin.name, plugin);
		plugin.onEnable();
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			String[] words = line.trim().split(" +");
			if (words[0].equals("join")) {
				Player player = server.player(words[1]);
				if (words.length > 6)
					player.location = new Location(server.world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
							Double.parseDouble(words[4]), Float.parseFloat(words[5]), Float.parseFloat(words[6]));
				server.pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (words[0].equals("op")) {
				server.player(words[1]).op = true;
			} else if (words[0].equals("perm")) {
				permission.granted.add(words[1] + " " + words[2]);
			} else {
				CommandSender sender = System.out::println;
				if (words.length > 1 && words[1].startsWith("/") && server.players.containsKey(words[0])) {
					sender = server.players.get(words[0]);
					words = Arrays.copyOfRange(words, 1, words.length);
					words[0] = words[0].substring(1);
				}
				Map<String, Object> command = null;
				for (Map.Entry<String, Map<String, Object>> entry : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet())
					if (entry.getKey().equals(words[0]) || ((List<String>) entry.getValue().get("aliases")).contains(words[0]))
						command = entry.getValue();
				if (command == null)
					sender.sendMessage("Unknown command: " + words[0]);
				else if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length)))
					sender.sendMessage(((String) command.get("usage")).replace("<command>", words[0]));
			}
			// Each input line advances twenty ticks and runs the tasks that fall due, unlike a
			// real server's continuous clock.
			for (int i = 0; i < 20; i++) {
				server.tick++;
				for (Runnable task : new ArrayList<>(server.tasks.keySet()))
					if (server.tasks.get(task) <= server.tick) {
						server.tasks.remove(task);
						task.run();
					}
			}
		}
		plugin.onDisable();
	}
}
