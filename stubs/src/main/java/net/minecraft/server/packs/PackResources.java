/* Stand-in for Minecraft's PackResources: one resource or data pack and the files it holds. */
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    @Nullable
    IoSupplier<InputStream> getResource(PackType type, ResourceLocation location);

    /** Hands every file of the namespace under {@code path} to the output. */
    void listResources(PackType type, String namespace, String path, PackResources.ResourceOutput output);

    Set<String> getNamespaces(PackType type);

    @Override
    void close();

    @FunctionalInterface
    interface ResourceOutput {
        void accept(ResourceLocation location, IoSupplier<InputStream> resource);
    }
}
