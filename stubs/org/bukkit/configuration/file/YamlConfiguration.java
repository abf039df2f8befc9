// Stand-in for the Minecraft server's Bukkit API: loads a YAML file; a missing or empty one loads as empty.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	private YamlConfiguration(Map<String, Object> root) {
		super(root == null ? new LinkedHashMap<String, Object>() : root);
	}

	public static YamlConfiguration loadConfiguration(File file) {
		if (!file.exists()) {
			return new YamlConfiguration(null);
		}
		try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			return new YamlConfiguration(new Yaml().load(reader));
		} catch (IOException e) {
			// Bukkit logs a read failure and loads empty instead.
			throw new IllegalStateException("Couldn't read " + file, e);
		}
	}
}
