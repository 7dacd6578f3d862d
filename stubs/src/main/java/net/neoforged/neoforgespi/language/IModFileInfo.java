/* Stand-in for the NeoForge SPI's IModFileInfo: the description of a mod file, giving the file. */
package net.neoforged.neoforgespi.language;

import net.neoforged.neoforgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();
}
