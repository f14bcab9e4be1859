// Stand-in for Bukkit's YamlConfiguration: a file of top-level keys, read and written by SnakeYAML,
// with the members that bStats calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                Map<String, Object> loaded = new Yaml().load(reader);
                if (loaded != null)
                    config.values.putAll(loaded);
            } catch (IOException e) {
                // Bukkit logs a failed read and returns the configuration, while this stub throws.
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public boolean isSet(String path) {
        // The whole path is one key here, whereas Bukkit splits it at dots.
        return values.containsKey(path);
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    /** Writes the header as comments, then the values, with the defaults copied in if asked. */
    public void save(File file) throws IOException {
        if (options.copyDefaults)
            defaults.forEach(values::putIfAbsent);
        file.getParentFile().mkdirs();
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
        Files.writeString(file.toPath(), header + new Yaml(dumperOptions).dump(values));
    }

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean value ? value : def;
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }
}
