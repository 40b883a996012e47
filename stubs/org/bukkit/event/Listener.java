// Stand-in for Bukkit's API, not served here.
package org.bukkit.event;

public interface Listener {
}
