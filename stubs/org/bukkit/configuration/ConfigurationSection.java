// Stand-in for Bukkit's ConfigurationSection (MemorySection): nested sections addressed by paths whose parts
// are separated by ".". Keys keep their insertion order. set(path, null) removes the key; getString of any
// value is its toString(); getStringList of a missing key is an empty list.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each level keeps its own insertion-ordered map, and a dotted path is followed one child section
 * at a time, with missing sections made along the way only when a value is being set.
 */
public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<String, Object>();

    private String[] parts(String path) {
        return path.split("\\.");
    }

    /** The section that holds the last part of the path, made on the way when create is set. */
    private ConfigurationSection parent(String[] parts, boolean create) {
        ConfigurationSection section = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = section.map.get(parts[i]);
            if (!(next instanceof ConfigurationSection)) {
                if (!create) {
                    return null;
                }
                next = new ConfigurationSection();
                section.map.put(parts[i], next);
            }
            section = (ConfigurationSection) next;
        }
        return section;
    }

    public Object get(String path) {
        String[] parts = parts(path);
        ConfigurationSection section = parent(parts, false);
        return section == null ? null : section.map.get(parts[parts.length - 1]);
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = parts(path);
        ConfigurationSection section = parent(parts, value != null);
        if (section == null) {
            return;
        }
        if (value == null) {
            section.map.remove(parts[parts.length - 1]);
        } else if (value instanceof Map) {
            ConfigurationSection child = new ConfigurationSection();
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                child.set(String.valueOf(e.getKey()), e.getValue());
            }
            section.map.put(parts[parts.length - 1], child);
        } else {
            section.map.put(parts[parts.length - 1], value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<String>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection) {
                for (String child : ((ConfigurationSection) e.getValue()).getKeys(true)) {
                    keys.add(e.getKey() + "." + child);
                }
            }
        }
        return keys;
    }

    public Map<String, Object> getValues(boolean deep) {
        // The deep flag is ignored, so only this level's keys are returned; with deep set, Bukkit
        // also lists every nested path.
        return new LinkedHashMap<String, Object>(map);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : false;
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    result.add(String.valueOf(o));
                }
            }
        }
        return result;
    }

    /** The plain maps and lists that make up this section, for writing out. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            out.put(e.getKey(), v instanceof ConfigurationSection ? ((ConfigurationSection) v).toMap() : v);
        }
        return out;
    }

    @Override
    public String toString() {
        return toMap().toString();
    }
}
