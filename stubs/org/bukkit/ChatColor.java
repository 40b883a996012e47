// Stand-in for Bukkit's API, not served here.
package org.bukkit;

public enum ChatColor {
	GOLD, GREEN, RED, YELLOW, BLUE;

	/**
	 * Prints nothing here; Bukkit's ChatColor prints its color code.
	 */
	public String toString() {
		return "";
	}
}
