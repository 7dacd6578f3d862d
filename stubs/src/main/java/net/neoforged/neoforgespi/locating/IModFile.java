/* Stand-in for the NeoForge SPI's IModFile: a mod's file (jar or folder) and paths inside it. */
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    /** The mod file's root. */
    Path getFilePath();

    /** The path of a resource inside the mod file, whether or not it exists. */
    Path findResource(String... pathName);
}
