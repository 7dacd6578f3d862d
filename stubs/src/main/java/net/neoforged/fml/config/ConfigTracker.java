/*
 * Stand-in for FML's ConfigTracker: keeps every registered ModConfig and, on the host's request,
 * loads the configs of one type from a folder. A missing file is made from the spec's defaults; a
 * file the spec finds wrong is corrected (bad values back to defaults or into range, unknown keys
 * dropped) and written back; the result is handed to the spec, whose values then read from it.
 */
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<String, ModConfig> fileMap = new LinkedHashMap<>();
    private final EnumMap<ModConfig.Type, List<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type t : ModConfig.Type.values()) configSets.put(t, new ArrayList<>());
    }

    public synchronized void registerConfig(ModConfig config) {
        if (fileMap.containsKey(config.getFileName())) {
            throw new IllegalStateException("Duplicate config file name " + config.getFileName() + " from " + config.getModId());
        }
        fileMap.put(config.getFileName(), config);
        configSets.get(config.getType()).add(config);
    }

    public synchronized List<ModConfig> configs(ModConfig.Type type) {
        return Collections.unmodifiableList(new ArrayList<>(configSets.get(type)));
    }

    /** Loads every config of this type from {@code folder}, writing defaults or corrections as needed. */
    public void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModConfig config : configs(type)) load(config, folder.resolve(config.getFileName()));
    }

    /** Unloads every config of this type, so its values can no longer be read. */
    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs(type)) config.getSpec().acceptConfig(null);
    }

    private static void load(ModConfig config, Path file) {
        CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
        if (Files.exists(file)) {
            TomlFormat.instance().createParser().parse(file, data, ParsingMode.REPLACE, FileNotFoundAction.THROW_ERROR);
        }
        IConfigSpec spec = config.getSpec();
        IConfigSpec.ILoadedConfig loaded = new IConfigSpec.ILoadedConfig() {
            @Override
            public CommentedConfig config() {
                return data;
            }

            @Override
            public void save() {
                try {
                    Files.createDirectories(file.toAbsolutePath().getParent());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                TomlFormat.instance().createWriter().write(data, file, WritingMode.REPLACE);
            }
        };
        if (!Files.exists(file) || !spec.isCorrect(data)) {
            spec.correct(data);
            loaded.save();
        }
        spec.acceptConfig(loaded);
    }
}
