/* Stand-in for FTB Library's SNBT: reads an SNBT file (FTB's relaxed text NBT) into a compound tag, or null when it can't. */
package dev.ftb.mods.ftblibrary.snbt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SNBT {
    private static final Logger LOGGER = LoggerFactory.getLogger("FTB Library SNBT");

    private SNBT() {
    }

    /** The file's top-level compound; null when the file is missing, unreadable or not valid SNBT. */
    public static SNBTCompoundTag read(Path path) {
        if (!Files.isRegularFile(path)) return null;
        try {
            return SNBTParser.read(Files.readString(path, StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOGGER.error("can't read {}: {}", path, e.toString());
            return null;
        } catch (SNBTSyntaxException e) {
            LOGGER.error("{} isn't valid SNBT: {}", path, e.getMessage());
            return null;
        }
    }
}
