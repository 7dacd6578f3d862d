/*
 * Stand-in for NeoForge's ExistingFileHelper: tells data providers which resources already exist.
 * It looks in the packs the host names (folders, or roots of opened jars) and then on the
 * classpath, at <assets|data>/<namespace>/<prefix>/<path><suffix>. With checks disabled,
 * everything counts as existing.
 */
package net.neoforged.neoforge.common.data;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;

public class ExistingFileHelper {
    private final List<PackResources> packs = new ArrayList<>();
    private final boolean enable;

    public ExistingFileHelper(Collection<Path> existingPacks, boolean enable) {
        for (Path root : existingPacks) packs.add(new PathPackResources(root));
        packs.add(new ClasspathPack());
        this.enable = enable;
    }

    private static ResourceLocation location(ResourceLocation base, String pathSuffix, String pathPrefix) {
        return ResourceLocation.fromNamespaceAndPath(base.getNamespace(), pathPrefix + "/" + base.getPath() + pathSuffix);
    }

    private static String key(PackType packType, ResourceLocation location) {
        return packType.getDirectory() + "/" + location.getNamespace() + "/" + location.getPath();
    }

    /**
     * Unlike NeoForge, whose exists also counts resources registered through trackGenerated, this
     * stub keeps no such record, so a file made earlier in the same data run counts only if it is
     * already in a given pack or on the classpath.
     */
    public boolean exists(ResourceLocation loc, PackType packType, String pathSuffix, String pathPrefix) {
        if (!enable) return true;
        ResourceLocation full = location(loc, pathSuffix, pathPrefix);
        return find(packType, full) != null;
    }

    public Resource getResource(ResourceLocation loc, PackType packType, String pathSuffix, String pathPrefix)
            throws FileNotFoundException {
        ResourceLocation full = location(loc, pathSuffix, pathPrefix);
        Resource found = find(packType, full);
        if (found == null) throw new FileNotFoundException(key(packType, full) + " does not exist in any known resource pack");
        return found;
    }

    @Nullable
    private Resource find(PackType packType, ResourceLocation location) {
        for (PackResources pack : packs) {
            IoSupplier<InputStream> stream = pack.getResource(packType, location);
            if (stream != null) return new Resource(pack, stream);
        }
        return null;
    }

    /** Resources on the classpath, found one by one; the classpath cannot be listed. */
    private static final class ClasspathPack implements PackResources {
        @Override
        @Nullable
        public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
            URL url = ExistingFileHelper.class.getClassLoader()
                    .getResource(type.getDirectory() + "/" + location.getNamespace() + "/" + location.getPath());
            return url == null ? null : url::openStream;
        }

        @Override
        public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
            throw new UnsupportedOperationException("stand-in: the classpath cannot be listed");
        }

        @Override
        public Set<String> getNamespaces(PackType type) {
            throw new UnsupportedOperationException("stand-in: the classpath cannot be listed");
        }

        @Override
        public void close() {
        }
    }
}
