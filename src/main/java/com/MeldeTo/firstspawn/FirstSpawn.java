/*
 * Bukkit plugin that keeps one spawn point for players joining for the first time, plus two
 * messages, in static fields loaded from the plugin config. onEnable detects Vault permissions,
 * loads the config, runs FirstSpawnPreferences.UserReader and registers the join listener, which
 * reads players, FirstUse, FSPosition and JoinMsg. Every config change goes through ReloadConfig,
 * which saves, reloads and refreshes those statics. Players can teleport to the spawn, set it
 * (which clears FirstUse) or reload it. The console may only reload.
 */
package com.MeldeTo.firstspawn;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class FirstSpawn extends JavaPlugin {
	/**
	 * Logs to the shared server logger, so each message carries its own "[FirstSpawn]" prefix.
	 */
	private Logger Log = Logger.getLogger("Minecraft");
	public static final String PERM_SET = "FirstSpawn.set";
	public static FirstSpawn plugin;
	public static ArrayList<String> players = new ArrayList<>();
	/**
	 * True until a spawn is set; while true, commands refuse to teleport and the listener skips
	 * new players.
	 */
	public static Boolean FirstUse;
	public static Boolean UsePermissions = false;
	/**
	 * Holds only the latest result of hasPermission.
	 */
	public static Boolean temp;
	public static String FSWorld;
	public static String JoinMsg;
	public static String CmdMsg;
	public static Location FSPosition;
	public static Permission vaultPermission;
	public FileConfiguration config;
	public static String mainDirectory = "plugins/FirstSpawn";
	public static File Users = new File(mainDirectory + File.separator + "users.dat");

	@Override
	public void onEnable() {
		// Taken before setupPermissions, which calls config.set and ReloadConfig.
		config = this.getConfig();
		// Runs before setupConfig, so ReloadConfig already fills the statics here; setupConfig
		// then reads them again.
		setupPermissions();
		setupConfig();

		PluginManager pm = this.getServer().getPluginManager();


		FirstSpawnPreferences.UserReader();
		pm.registerEvents(new FirstSpawnPlayerListener(this), this);
		Log.info("[FirstSpawn] FirstSpawn plugin succesfully enabled!");
	}

	@Override
	public void onDisable() {
		players.clear();
		Log.info("[FirstSpawn] FirstSpawn plugin succesfully disabled!");
	}


	@Override
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {

		// Console senders can only reload. Any other console input logs usage and returns false,
		// which makes Bukkit print the command's usage text.
		if (!(sender instanceof Player)) {
			if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
				this.reloadConfig();
				ReloadConfig();
				sender.sendMessage(ChatColor.GOLD + "[FirstSpawn] " + ChatColor.GREEN
						+ "FirstSpawn reloaded files!");
				return true;
			} else {
				Log.info("[FirstSpawn]");
				Log.info("You can use the command /firstspawn reload.");
				Log.info("For other commands you must be a player to use that command");
				return false;
			}
		}

		Player player = (Player) sender;

		// The label is how the command was typed, so the name and both aliases are accepted.
		if (commandLabel.equalsIgnoreCase("firstspawn") || commandLabel.equalsIgnoreCase("fs")
				|| commandLabel.equalsIgnoreCase("tutorial")) {
			if (args.length == 0) {
				// Until "set" has run, FSPosition holds only the fallback coordinates.
				if (FirstUse) {
					player.sendMessage("[FirstSpawn] " + ChatColor.RED	+ "This is your first use! Please set teleport first!");
					return false;
				} else {
					player.teleport(FSPosition);
					player.sendMessage("[FirstSpawn] " + ChatColor.YELLOW + CmdMsg);
					return true;
				}
			} else if (args[0].equalsIgnoreCase("set")) {
				if (!this.hasPermission(player)) {
					sender.sendMessage(ChatColor.RED + "You dont have permission to do that!");
					return false;
				}

				String world = player.getWorld().getName();
				Location playerPos = player.getLocation();
				double PosX = playerPos.getX();
				double PosY = playerPos.getY();
				double PosZ = playerPos.getZ();
				double Pitch = playerPos.getPitch();
				double Yaw = playerPos.getYaw();

				// savePosToConfig already saves and reloads the config; the FirstUse change below
				// needs its own ReloadConfig to reach disk.
				savePosToConfig(world,PosX,PosY,PosZ,Pitch,Yaw);
				sender.sendMessage(ChatColor.BLUE + "[FirstSpawn] " + ChatColor.YELLOW + "Players will now spawn here on their first login");
				config.set("FirstUse" ,false);
				ReloadConfig();

				return true;
			} else if (args[0].equalsIgnoreCase("reload")) {

				if (!this.hasPermission(player)) {
					sender.sendMessage(ChatColor.RED + "You dont have permission to do that!");
					return false;
				}

				this.reloadConfig();
				ReloadConfig();
				sender.sendMessage(ChatColor.GOLD + "[FirstSpawn] " + ChatColor.GREEN
						+ "FirstSpawn reloaded files!");
				return true;
			}
				return false;
		} else return false;
	}

	/**
	 * With Vault and a registered permission provider, checks go through Vault. Without Vault,
	 * only ops pass. With Vault but no provider, only ops pass, whatever UsePermissions holds.
	 */
	private void setupPermissions() {
		if (this.getServer().getPluginManager().getPlugin("Vault") != null) {
			final RegisteredServiceProvider<Permission> permissionProvider = this
					.getServer()
					.getServicesManager()
					.getRegistration(Permission.class);
			if (permissionProvider != null) {
				vaultPermission = permissionProvider.getProvider();
				// ReloadConfig copies this key into the static UsePermissions. With Vault but no
				// provider nothing is written here, so any saved value stays.
				config.set("UsePermissions", true);
				ReloadConfig();

				Log.info("[FirstSpawn] Permissions system detected! Using it.");
			}
		} else {
			UsePermissions = false;
			config.set("UsePermissions", false);
			ReloadConfig();

			Log.info("[FirstSpawn] Vault permissions not found, using OP.");
		}
	}

	/**
	 * Saves before reloading so values put with config.set reach disk instead of being dropped by
	 * reloadConfig. The cached player names are cleared before UserReader runs.
	 * The reload commands call reloadConfig first, so edits by hand are not overwritten.
	 */
	public void ReloadConfig(){
		players.clear();
		FirstSpawnPreferences.UserReader();
		this.saveConfig();
		this.reloadConfig();
		config = this.getConfig();

		// No fallbacks for the messages here: a missing key leaves them null, unlike in
		// setupConfig.
		FSWorld = config.getString("FSWorld", "world");
		JoinMsg = config.getString("JoinMsg");
		CmdMsg = config.getString("CmdMsg");
		FirstUse = config.getBoolean("FirstUse");
		UsePermissions = config.getBoolean("UsePermissions");

		Double PosX = config.getDouble("FSPositionX");
		Double PosY = config.getDouble("FSPositionY");
		Double PosZ = config.getDouble("FSPositionZ");
		float Pitch = (float) config.getDouble("FSPositionPitch");
		float Yaw = (float) config.getDouble("FSPositionYaw");
		World world = Bukkit.getServer().getWorld(FSWorld);
		// Location takes yaw before pitch, so the arguments are in a different order from the
		// reads above.
		FSPosition = new Location(world, PosX, PosY, PosZ, Yaw, Pitch);
	}

	/**
	 * Directory creation must come first so saveConfig can write under plugins/FirstSpawn.
	 */
	public void setupConfig() {
		Log.info("[FirstSpawn] Setting up config file.");
		//Creates the directory
		FirstSpawnPreferences FSPreferences = new FirstSpawnPreferences();
		FSPreferences.createDir();

		//applies defaults into the config so that there is no need for a default config file
		getConfig().options().copyDefaults(true);
		this.saveConfig();

		//Assigns config values to the appropriate static vars
		FSWorld = config.getString("FSWorld", "world");
		JoinMsg = config.getString("JoinMsg", "You are here for the first time! Have fun!");
		CmdMsg = config.getString("CmdMsg", "You are teleported to the firsttime spawn!");
		FirstUse = config.getBoolean("FirstUse", true);
		// The fallbacks passed to these getters are not set in config. They only fill the static
		// fields.
		UsePermissions = config.getBoolean("UsePermissions", false);

		// Coordinates default to 0.0, so before any "set" the spawn is at 0, 0, 0 in FSWorld.
		Double PosX = config.getDouble("FSPositionX", 0.0);
		Double PosY = config.getDouble("FSPositionY", 0.0);
		Double PosZ = config.getDouble("FSPositionZ", 0.0);
		float Pitch = (float) config.getDouble("FSPositionPitch", 0.0);
		float Yaw = (float) config.getDouble("FSPositionYaw", 0.0);
		// Bukkit returns null when no loaded world has this name.
		World world = Bukkit.getServer().getWorld(FSWorld);
		FSPosition = new Location(world, PosX, PosY, PosZ, Yaw, Pitch);
		this.saveConfig();
	}

	public boolean hasPermission(Player player) {
		// Both conditions are needed: UsePermissions can come from the saved config even when no
		// provider was found.
		if (UsePermissions && vaultPermission != null) {
			temp = vaultPermission.has(player, PERM_SET);
		} else {
			temp = player.isOp();
		}
		Log.info("Debug: hasPermission: " + temp);
		return temp;
	}
	/**
	 * Pitch and yaw come in as doubles widened from the player's float angles and are cast back to
	 * float when ReloadConfig rebuilds FSPosition.
	 */
	public void savePosToConfig(String world, double PosX, double PosY, double PosZ, double Pitch, double Yaw) {
		config.set("FSWorld", world);
		config.set("FSPositionX", PosX);
		config.set("FSPositionY", PosY);
		config.set("FSPositionZ", PosZ);
		config.set("FSPositionPitch", Pitch);
		config.set("FSPositionYaw", Yaw);
		ReloadConfig();
	}
}
