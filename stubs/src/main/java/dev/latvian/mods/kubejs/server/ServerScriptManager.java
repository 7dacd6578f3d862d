/*
 * Stand-in for KubeJS's server script manager. At each server data reload it runs the server
 * scripts, <kubejs folder>/server_scripts/*.js, on Rhino (KubeJS's script engine) with the
 * ServerEvents object; a script that fails is logged to the server console. Then it fires the tag
 * events the scripts registered (ServerEvents.tags(type, event => event.add(tag, ids...))) and
 * hands the server two data packs: the KubeJS folder's data/ and the tags the scripts added.
 */
package dev.latvian.mods.kubejs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.latvian.mods.kubejs.script.ScriptType;
import dev.latvian.mods.kubejs.util.ConsoleJS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.IoSupplier;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public final class ServerScriptManager {
    private ServerScriptManager() {}

    /** The ServerEvents object scripts see: keeps the handlers they register. */
    public static final class ServerEvents {
        private final Map<String, List<Function>> tags = new LinkedHashMap<>();

        public void tags(String type, Function handler) {
            tags.computeIfAbsent(type, t -> new ArrayList<>()).add(handler);
        }
    }

    /** The event a tags handler gets: what it adds, per tag. */
    public static final class TagEvent {
        private final Map<String, List<String>> added = new TreeMap<>();

        /**
         * Only adding is offered here, whereas KubeJS's tag event can also take ids off a tag, for
         * example with remove and removeAll.
         */
        public TagEvent add(String tag, Object... ids) {
            List<String> list = added.computeIfAbsent(tag, t -> new ArrayList<>());
            for (Object id : ids) {
                if (id instanceof List<?> many) many.forEach(one -> list.add(String.valueOf(one)));
                else list.add(String.valueOf(id));
            }
            return this;
        }
    }

    public static List<PackResources> reload(Path folder) {
        ConsoleJS console = ScriptType.SERVER.console;
        console.errors.clear();
        console.warnings.clear();
        ServerEvents events = new ServerEvents();
        Map<String, byte[]> files = new TreeMap<>();
        Context cx = Context.enter();
        try {
            cx.setLanguageVersion(Context.VERSION_ES6);
            Scriptable scope = cx.initStandardObjects();
            ScriptableObject.putProperty(scope, "ServerEvents", Context.javaToJS(events, scope));
            for (Path script : scripts(folder.resolve("server_scripts"))) {
                try {
                    cx.evaluateString(scope, Files.readString(script), script.getFileName().toString(), 1, null);
                } catch (RhinoException e) {
                    console.error(script.getFileName() + ": " + e.getMessage());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            for (Map.Entry<String, List<Function>> e : events.tags.entrySet()) {
                TagEvent event = new TagEvent();
                for (Function handler : e.getValue()) {
                    try {
                        handler.call(cx, scope, scope, new Object[] {Context.javaToJS(event, scope)});
                    } catch (RhinoException ex) {
                        console.error("tags " + e.getKey() + ": " + ex.getMessage());
                    }
                }
                event.added.forEach((tag, ids) -> {
                    ResourceLocation id = ResourceLocation.parse(tag);
                    JsonObject json = new JsonObject();
                    JsonArray values = new JsonArray();
                    ids.forEach(values::add);
                    json.add("values", values);
                    files.put(id.getNamespace() + ":tags/" + e.getKey() + "/" + id.getPath() + ".json",
                            json.toString().getBytes(StandardCharsets.UTF_8));
                });
            }
        } finally {
            Context.exit();
        }
        return List.of(new PathPackResources(folder), new ScriptPack(files));
    }

    private static List<Path> scripts(Path dir) {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> walk = Files.walk(dir)) {
            // Scripts run in sorted path order alone; KubeJS also reads a priority header comment
            // at the top of each script to set their order, which this stub does not.
            return walk.filter(p -> p.toString().endsWith(".js")).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The files the scripts made, "namespace:path" to their bytes, as a data pack. */
    private record ScriptPack(Map<String, byte[]> files) implements PackResources {
        @Override
        public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
            byte[] bytes = type == PackType.SERVER_DATA ? files.get(location.toString()) : null;
            return bytes == null ? null : () -> new ByteArrayInputStream(bytes);
        }

        @Override
        public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
            String prefix = namespace + ":" + path + "/";
            if (type != PackType.SERVER_DATA) return;
            files.forEach((id, bytes) -> {
                if (id.startsWith(prefix)) output.accept(ResourceLocation.parse(id), () -> new ByteArrayInputStream(bytes));
            });
        }

        @Override
        public Set<String> getNamespaces(PackType type) {
            if (type != PackType.SERVER_DATA) return Set.of();
            return files.keySet().stream().map(id -> id.substring(0, id.indexOf(':'))).collect(Collectors.toSet());
        }

        @Override
        public void close() {
        }
    }
}
