/* Stand-in for Minecraft's PackOutput: the root folder generated packs go to, and the path rules below it. */
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    public Path getOutputFolder() {
        return outputFolder;
    }

    public Path getOutputFolder(PackOutput.Target target) {
        return outputFolder.resolve(target.directory);
    }

    public PackOutput.PathProvider createPathProvider(PackOutput.Target target, String kind) {
        return new PackOutput.PathProvider(this, target, kind);
    }

    /** {@code data/<ns>/<registry path>/...}, e.g. {@code loot_table} or {@code recipe}. */
    public PackOutput.PathProvider createRegistryElementsPathProvider(ResourceKey<? extends Registry<?>> registry) {
        return createPathProvider(PackOutput.Target.DATA_PACK, dirPath(registry.location()));
    }

    /** {@code data/<ns>/tags/<registry path>/...}, e.g. {@code tags/block}. */
    public PackOutput.PathProvider createRegistryTagsPathProvider(ResourceKey<? extends Registry<?>> registry) {
        return createPathProvider(PackOutput.Target.DATA_PACK, "tags/" + dirPath(registry.location()));
    }

    private static String dirPath(ResourceLocation registry) {
        return registry.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)
                ? registry.getPath() : registry.getNamespace() + "/" + registry.getPath();
    }

    public enum Target {
        DATA_PACK("data"),
        RESOURCE_PACK("assets"),
        REPORTS("reports");

        final String directory;

        Target(String directory) {
            this.directory = directory;
        }
    }

    /** Turns ids into file paths under one kind of folder. */
    public static class PathProvider {
        private final Path root;
        private final String kind;

        PathProvider(PackOutput output, PackOutput.Target target, String kind) {
            this.root = output.getOutputFolder(target);
            this.kind = kind;
        }

        public Path file(ResourceLocation id, String extension) {
            return root.resolve(id.getNamespace()).resolve(kind).resolve(id.getPath() + "." + extension);
        }

        /**
         * Only the id form exists here; Minecraft's PathProvider can also build a JSON path from a
         * ResourceKey.
         */
        public Path json(ResourceLocation id) {
            return file(id, "json");
        }
    }
}
