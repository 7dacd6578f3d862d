/* Stand-in for Minecraft's CachedOutput: where data providers write files; an unchanged file is left alone. */
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public interface CachedOutput {
    /** Writes the file when it is missing or its bytes differ. */
    CachedOutput NO_CACHE = (path, data) -> {
        if (Files.isRegularFile(path) && Arrays.equals(Files.readAllBytes(path), data)) return;
        Path parent = path.getParent();
        if (parent != null) Files.createDirectories(parent);
        Files.write(path, data);
    };

    /** (The real method also takes the content's hash, which this stand-in does not need.) */
    void writeIfNeeded(Path path, byte[] data) throws IOException;
}
