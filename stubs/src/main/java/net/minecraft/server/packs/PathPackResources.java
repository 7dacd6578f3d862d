/* Stand-in for Minecraft's PathPackResources: a pack laid out in a folder (or a jar's root) as <root>/<assets|data>/<namespace>/<path>. */
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final Path root;

    public PathPackResources(Path root) {
        this.root = root;
    }

    private Path dir(PackType type, String namespace) {
        return root.resolve(type.getDirectory()).resolve(namespace);
    }

    @Override
    @Nullable
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        Path file = dir(type, location.getNamespace()).resolve(location.getPath());
        return Files.isRegularFile(file) ? IoSupplier.create(file) : null;
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        Path base = dir(type, namespace);
        Path start = base.resolve(path);
        if (!Files.isDirectory(start)) return;
        try (Stream<Path> files = Files.walk(start)) {
            files.filter(Files::isRegularFile).sorted().forEach(f -> output.accept(
                    ResourceLocation.fromNamespaceAndPath(namespace, base.relativize(f).toString().replace('\\', '/')),
                    IoSupplier.create(f)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Path dir = root.resolve(type.getDirectory());
        if (!Files.isDirectory(dir)) return Set.of();
        Set<String> out = new HashSet<>();
        try (Stream<Path> entries = Files.list(dir)) {
            // Unlike Minecraft, which skips folders whose names are not valid namespaces and logs
            // a warning, this stub lists every folder.
            entries.filter(Files::isDirectory).forEach(p -> out.add(p.getFileName().toString().replace("/", "")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    @Override
    public void close() {
    }
}
