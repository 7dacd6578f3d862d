/*
 * Stand-in for the NeoForge SPI's IModInfo: a loaded mod's id, version and owning file. The real
 * getVersion returns Maven's ArtifactVersion, which is not on this classpath; callers only use its
 * string form, so the stand-in returns the version string.
 */
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    String getVersion();

    IModFileInfo getOwningFile();
}
