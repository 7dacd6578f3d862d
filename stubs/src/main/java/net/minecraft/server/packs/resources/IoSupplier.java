/* Stand-in for Minecraft's IoSupplier: something that opens a value and may fail with an IOException. */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

@FunctionalInterface
public interface IoSupplier<T> {
    static IoSupplier<InputStream> create(Path path) {
        return () -> Files.newInputStream(path);
    }

    T get() throws IOException;
}
