// Stand-in for Vault, not served here.
package net.milkbowl.vault.permission;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

public class Permission {
	// "NAME NODE" for each perm line.
	public final Set<String> granted = new HashSet<>();

	public boolean has(Player player, String node) {
		return granted.contains(player.getName() + " " + node);
	}
}
