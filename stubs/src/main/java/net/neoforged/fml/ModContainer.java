/*
 * Stand-in for FML's ModContainer: one loaded mod with its id, info (version, file), mod bus,
 * registered configs and extension points. The host loader builds one per mod with the public
 * constructor (root may be null for a mod that is only named as loaded, bus null when it has none).
 */
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

public class ModContainer {
    private final IModInfo info;
    @Nullable
    private final IEventBus eventBus;
    private final Map<Class<?>, Object> extensions = new LinkedHashMap<>();

    public ModContainer(String modId, String version, @Nullable Path root, @Nullable IEventBus eventBus) {
        this.eventBus = eventBus;
        IModFile file = new IModFile() {
            @Override
            public Path getFilePath() {
                if (root == null) throw new UnsupportedOperationException("stand-in: mod " + modId + " has no files");
                return root;
            }

            @Override
            public Path findResource(String... pathName) {
                Path p = getFilePath();
                for (String part : pathName) p = p.resolve(part);
                return p;
            }
        };
        IModFileInfo fileInfo = () -> file;
        this.info = new IModInfo() {
            @Override
            public String getModId() {
                return modId;
            }

            @Override
            public String getVersion() {
                return version;
            }

            @Override
            public IModFileInfo getOwningFile() {
                return fileInfo;
            }
        };
    }

    public String getModId() {
        return info.getModId();
    }

    public IModInfo getModInfo() {
        return info;
    }

    @Nullable
    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Registers a config under the default file name {@code <modid>-<type>.toml}. */
    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
        registerConfig(type, configSpec, String.format(Locale.ROOT, "%s-%s.toml", getModId(), type.extension()));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec, String fileName) {
        ConfigTracker.INSTANCE.registerConfig(new ModConfig(type, configSpec, this, fileName));
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<? extends T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }

    @Override
    public String toString() {
        return "ModContainer[" + getModId() + " " + info.getVersion() + "]";
    }
}
