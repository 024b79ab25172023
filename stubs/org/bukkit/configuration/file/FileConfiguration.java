// Stand-in of the Bukkit API, only what EasyMessenger calls; a real server brings its own.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A plug-in's config.yml on disk, with the jar's config.yml as its defaults. */
public class FileConfiguration {
	private final File file;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaultsYml) {
		this.file = file;
		try {
			if (defaultsYml != null) {
				read(defaultsYml, defaults);
			}
			if (file.exists()) {
				read(new FileInputStream(file), values);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void read(InputStream in, Map<String, Object> into) throws IOException {
		try (in) {
			Map<String, Object> yaml = new Yaml().load(in);
			if (yaml != null) {
				into.putAll(yaml);
			}
		}
	}

	public FileConfiguration options() {
		return this;
	}

	/** When true, save also writes the defaults that the file lacks. */
	public void copyDefaults(boolean value) {
		copyDefaults = value;
	}

	private Object get(String path) {
		// Only top-level keys are looked up, so a dotted path such as a.b finds nothing here,
		// while Bukkit reads it as a nested section.
		return values.getOrDefault(path, defaults.get(path));
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public void save() {
		Map<String, Object> out = new LinkedHashMap<>(copyDefaults ? defaults : Map.of());
		out.putAll(values);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(out, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
