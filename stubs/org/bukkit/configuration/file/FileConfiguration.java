// Stand-in for Bukkit's API, not served here.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileConfiguration {
	public final Map<String, Object> values = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	// Once copyDefaults is on, a default asked for on a missing key is put into the config.
	private Object get(String key, Object def) {
		// Unlike Bukkit, where a getter's default is never stored and copyDefaults only copies
		// addDefault values, this stub writes the default in.
		if (copyDefaults && def != null)
			values.putIfAbsent(key, def);
		return values.getOrDefault(key, def);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String def) {
		Object value = get(key, def);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String key) {
		return get(key, null) instanceof Boolean value && value;
	}

	public boolean getBoolean(String key, boolean def) {
		return get(key, def) instanceof Boolean value ? value : def;
	}

	public double getDouble(String key) {
		return get(key, null) instanceof Number value ? value.doubleValue() : 0.0;
	}

	public double getDouble(String key, double def) {
		return get(key, def) instanceof Number value ? value.doubleValue() : def;
	}
}
