// Stand-in for Bukkit's YamlConfiguration, handing the YAML itself to SnakeYAML. Loading replaces the contents
// and turns nested maps into sections; saving writes the sections back as nested block-style maps.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options);
    }

    @Override
    public String saveToString() {
        return map.isEmpty() ? "" : yaml().dump(toMap());
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            input = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        if (input != null && !(input instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a map");
        }
        map.clear();
        if (input != null) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) input).entrySet()) {
                set(String.valueOf(e.getKey()), e.getValue());
            }
        }
    }
}
