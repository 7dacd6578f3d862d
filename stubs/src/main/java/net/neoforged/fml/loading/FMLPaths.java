/*
 * Stand-in for FML's FMLPaths: the game folder and the config folder inside it. The game folder is
 * a host setting, the system property neon.host.gamedir (default: the working directory).
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        Path game = Path.of(System.getProperty("neon.host.gamedir", ".")).toAbsolutePath().normalize();
        return relative.isEmpty() ? game : game.resolve(relative);
    }
}
