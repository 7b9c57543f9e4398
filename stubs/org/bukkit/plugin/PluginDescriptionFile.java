// Stand-in for Bukkit's PluginDescriptionFile: what a plugin.yml says (name, version, main class, commands).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Map<String, Object> map = new Yaml().load(in);
        // A missing key gives the text "null" here, where Bukkit throws
        // InvalidDescriptionException for a missing name, version or main.
        name = String.valueOf(map.get("name"));
        version = String.valueOf(map.get("version"));
        main = String.valueOf(map.get("main"));
        Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) map.get("commands");
        commands = cmds == null ? new LinkedHashMap<String, Map<String, Object>>() : cmds;
    }

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.commands = new LinkedHashMap<String, Map<String, Object>>();
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
}
