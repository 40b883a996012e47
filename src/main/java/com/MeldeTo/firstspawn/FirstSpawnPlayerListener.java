/*
 * Teleports a player to the stored first-join spawn when they join, if their name is not in the
 * cached players list and a spawn has been set (FirstUse false). The name is added to the list and
 * passed to UserWriter so later joins skip it. The join message is scheduled 10 ticks later, half
 * a second at 20 ticks per second, on the main server thread.
 */
package com.MeldeTo.firstspawn;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class FirstSpawnPlayerListener implements Listener {
	private Logger Log = Logger.getLogger("Minecraft");
	private final FirstSpawn plugin;

	public FirstSpawnPlayerListener(FirstSpawn plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		final Player player = event.getPlayer();
		if (!FirstSpawn.players.contains(player.getName()) && !FirstSpawn.FirstUse) {
			Log.info("[FirstSpawn] " + player.getName()	+ ": logged in for first time. Teleporting.");
			player.teleport(FirstSpawn.FSPosition);
			FirstSpawn.players.add(player.getName());
			FirstSpawnPreferences.UserWriter(player.getName());
			// Rereads the users file right after writing it.
			FirstSpawnPreferences.UserReader();

			// Send the join message shortly after login
			Bukkit.getServer().getScheduler()
					.scheduleSyncDelayedTask(plugin, new Runnable() {
						public void run() {
							player.sendMessage(FirstSpawn.JoinMsg);
						}
					}, 10);
		}

	}

}
