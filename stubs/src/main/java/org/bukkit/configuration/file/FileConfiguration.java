// Stand-in for the server API (org.bukkit) that GuildAwards is built against; not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * A YAML configuration. Each file loaded is merged into what was loaded before: its values are
 * added or replace those under the same path, and the others stay. Paths join keys with dots.
 */
public class FileConfiguration {
    private final Map<String, Object> root = new LinkedHashMap<String, Object>();
    /**
     * Nothing in this stub reads these options, and it holds no defaults, so copyDefaults changes
     * nothing here; in Bukkit, once defaults are added, it copies them into the configuration.
     */
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfigurationOptions options() {
        return options;
    }

    public synchronized void load(final File file) throws IOException, InvalidConfigurationException {
        try (InputStream input = new FileInputStream(file);
                Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            final Object loaded = new Yaml().load(reader);
            if (loaded != null && !(loaded instanceof Map)) {
                throw new InvalidConfigurationException(file + " is not a YAML map.");
            }
            if (loaded != null) {
                merge(root, (Map<?, ?>) loaded);
            }
        } catch (final YAMLException ex) {
            throw new InvalidConfigurationException(ex.getMessage(), ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static void merge(final Map<String, Object> target, final Map<?, ?> source) {
        for (final Map.Entry<?, ?> entry : source.entrySet()) {
            final String key = String.valueOf(entry.getKey());
            final Object value = entry.getValue();
            final Object present = target.get(key);
            if (value instanceof Map && present instanceof Map) {
                merge((Map<String, Object>) present, (Map<?, ?>) value);
            } else if (value instanceof Map) {
                final Map<String, Object> section = new LinkedHashMap<String, Object>();
                merge(section, (Map<?, ?>) value);
                target.put(key, section);
            } else {
                target.put(key, value);
            }
        }
    }

    private synchronized Object get(final String path) {
        Object node = root;
        for (final String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public String getString(final String path) {
        return getString(path, null);
    }

    public String getString(final String path, final String def) {
        final Object value = get(path);
        return value == null ? def : value.toString();
    }

    public List<?> getList(final String path) {
        final Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }
}
