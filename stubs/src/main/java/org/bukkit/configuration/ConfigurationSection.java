// Stand-in of the Bukkit server for running this plug-in here; not part of the plug-in.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A view on a map of YAML values, read and written by dotted paths such as "world.day-time".
 */
public class ConfigurationSection {

	protected final Map<String, Object> map;

	protected ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	// The value at the path, or null
	public Object get(String path) {
		Object value = map;
		// An empty path gives null here, while Bukkit returns the section itself.
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> parent = map;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = parent.get(keys[i]);
			if (!(child instanceof Map)) {
				parent.put(keys[i], child = new LinkedHashMap<String, Object>());
			}
			parent = (Map<String, Object>) child;
		}
		parent.put(keys[keys.length - 1], value);
	}

	// Replaces what stood at the path
	public ConfigurationSection createSection(String path) {
		Map<String, Object> section = new LinkedHashMap<>();
		set(path, section);
		return new ConfigurationSection(section);
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	public boolean isInt(String path) {
		return get(path) instanceof Integer;
	}

	public boolean isLong(String path) {
		return get(path) instanceof Long;
	}

	public boolean isBoolean(String path) {
		return get(path) instanceof Boolean;
	}

	public int getInt(String path) {
		return get(path) instanceof Number n ? n.intValue() : 0;
	}

	public long getLong(String path) {
		return get(path) instanceof Number n ? n.longValue() : 0;
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean b && b;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		// Every element is turned into text, nulls and maps included, while Bukkit's getStringList
		// keeps only strings and primitive wrappers.
		if (get(path) instanceof List<?> values) {
			for (Object value : values) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
