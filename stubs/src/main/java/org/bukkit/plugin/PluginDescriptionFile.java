// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * A plug-in's plugin.yml: its name, version, main class and commands, in the file's order.
 */
public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(final InputStream input) {
        final Map<String, Object> yaml = new Yaml().load(input);
        name = String.valueOf(yaml.get("name"));
        version = String.valueOf(yaml.get("version"));
        main = String.valueOf(yaml.get("main"));
        final Object declared = yaml.get("commands");
        commands = declared == null ? new LinkedHashMap<String, Map<String, Object>>()
                : (Map<String, Map<String, Object>>) declared;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    /**
     * Returns the name of the command that label names, by its name or one of its aliases, or null.
     */
    public String findCommand(final String label) {
        for (final Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
            final Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
            final List<?> names = aliases instanceof List ? (List<?>) aliases
                    : Collections.singletonList(aliases);
            if (command.getKey().equalsIgnoreCase(label) || names.contains(label.toLowerCase())) {
                return command.getKey();
            }
        }
        return null;
    }
}
