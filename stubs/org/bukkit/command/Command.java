// Stand-in for Bukkit's API, not served here.
package org.bukkit.command;

/**
 * Empty here; Bukkit's Command carries a name, aliases and usage.
 */
public class Command {
}
