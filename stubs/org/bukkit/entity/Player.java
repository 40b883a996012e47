// Stand-in for Bukkit's API, not served here.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	public Location location;
	public boolean op;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public boolean isOp() {
		return op;
	}

	/**
	 * Unlike Bukkit, returns nothing and prints the move, which the tests read.
	 */
	public void teleport(Location location) {
		this.location = location;
		System.out.println(name + " teleported to " + location);
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}
