/*
 * Stand-in for FML's ModList: which mods count as loaded. Two sources: the containers the host
 * loader adds for the mods it builds (add), and the host setting neon.host.mods, a comma list of
 * other mod ids that count as loaded, each optionally with a version as id@version (default: none;
 * a listed mod without a version reports the version "stand-in"). The setting is read once, when
 * ModList.get() is first called.
 */
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.neoforged.neoforgespi.language.IModFileInfo;

public final class ModList {
    private static ModList instance;

    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    private ModList() {
        String setting = System.getProperty("neon.host.mods", "");
        for (String entry : setting.split(",")) {
            String e = entry.trim();
            if (e.isEmpty()) continue;
            int at = e.indexOf('@');
            String id = at < 0 ? e : e.substring(0, at);
            String version = at < 0 ? "stand-in" : e.substring(at + 1);
            containers.put(id, new ModContainer(id, version, null, null));
        }
    }

    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    /** Host side: adds a mod the loader built; it then counts as loaded. */
    public synchronized void add(ModContainer container) {
        containers.put(container.getModId(), container);
    }

    public boolean isLoaded(String modId) {
        return containers.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    @Nullable
    public IModFileInfo getModFileById(String modId) {
        ModContainer c = containers.get(modId);
        return c == null ? null : c.getModInfo().getOwningFile();
    }
}
