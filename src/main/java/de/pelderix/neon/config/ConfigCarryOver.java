/*
 * Moves a pack's changed settings from an old config file into a new one. The old file is read as
 * TOML and walked along the spec's own leaf paths. Values equal to the spec's defaults are
 * dropped, and the rest are written into a fresh TOML file. The new file is written only when it
 * is missing and the old one exists, so a file that is already there is never overwritten.
 */
package de.pelderix.neon.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import de.pelderix.neon.Neon;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Carries a pack's settings over when a config file is moved: the values of the old file that differ from the spec's
 * defaults are written into the new file, if that file does not exist yet.
 */
public final class ConfigCarryOver {
    private ConfigCarryOver() {}

    /**
     * Any exception during the move is caught and logged as a warning, so a broken old file does
     * not stop loading. A count of zero logs nothing.
     */
    public static void run(Path configDir, String from, String to, ModConfigSpec spec) {
        try {
            int moved = carryOver(configDir.resolve(from), configDir.resolve(to), spec);
            if (moved > 0) Neon.LOGGER.info("Config: carried {} settings over from {} to {} (docs/CONFIG.md)",
                    moved, from, to);
        } catch (Exception e) {
            Neon.LOGGER.warn("Config: could not carry the settings over from {} to {}; set them again in {}",
                    from, to, to, e);
        }
    }

    /**
     * Writes the old file's changed values into a new file at {@code toFile}, unless that file already exists or the
     * old one does not. Returns how many were written.
     */
    static int carryOver(Path fromFile, Path toFile, ModConfigSpec spec) {
        // Returns 0 without reading anything when there is no old file or the target already
        // exists.
        if (!Files.isRegularFile(fromFile) || Files.exists(toFile)) return 0;

        CommentedConfig old = TomlFormat.instance().createParser()
                .parse(fromFile, FileNotFoundAction.THROW_ERROR);

        Map<List<String>, Object> moved = changedValues(old, spec);
        if (moved.isEmpty()) return 0;

        CommentedConfig fresh = TomlFormat.newConfig();
        // Each key is a full path list, so setting it creates the nested sections; for example
        // signs and maxWidth becomes a table named signs holding maxWidth.
        moved.forEach(fresh::set);
        TomlFormat.instance().createWriter().write(fresh, toFile, WritingMode.REPLACE);
        return moved.size();
    }

    /** The values of {@code old} at the spec's paths that differ from the spec's defaults. */
    static Map<List<String>, Object> changedValues(UnmodifiableConfig old, ModConfigSpec spec) {
        Map<List<String>, Object> out = new LinkedHashMap<>();
        // Only paths the spec defines are looked at, so keys in the old file that the spec lacks
        // are never carried.
        for (List<String> path : valuePaths(spec.getSpec(), new ArrayList<>())) {
            Object value = old.get(path);
            ModConfigSpec.ValueSpec valueSpec = spec.getSpec().get(path);
            // A null value means the old file lacks this path. A section found where the spec has
            // a leaf is skipped as well.
            if (value == null || value instanceof UnmodifiableConfig) continue;
            if (!isDefault(value, valueSpec.getDefault())) out.put(path, value);
        }
        return out;
    }

    /**
     * Returns true when the read value matches the default, so that value is left out of the
     * carried settings.
     */
    private static boolean isDefault(Object value, Object def) {
        // An enum default is compared by name against the read value.
        if (def instanceof Enum<?> e) return e.name().equals(String.valueOf(value));
        // Numbers are compared by value, whatever their boxed type.
        if (def instanceof Number d && value instanceof Number v) return d.doubleValue() == v.doubleValue();
        // Everything else, such as booleans and strings, must be equal under equals.
        return Objects.equals(value, def);
    }

    /** Every leaf value's path, in the spec's own order. */
    static List<List<String>> valuePaths(UnmodifiableConfig spec, List<String> parent) {
        List<List<String>> out = new ArrayList<>();
        for (UnmodifiableConfig.Entry entry : spec.entrySet()) {
            List<String> path = new ArrayList<>(parent);
            path.add(entry.getKey());
            if (entry.getValue() instanceof UnmodifiableConfig section) {
                out.addAll(valuePaths(section, path));
            } else {
                out.add(path);
            }
        }
        return out;
    }
}
