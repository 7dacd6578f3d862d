/*
 * The one mod load and dedicated server the tests of this JVM share (the host loads the mods once
 * per JVM): a temporary game folder whose old neon-common.toml still holds a server value, so the
 * start carries it over (StartTest checks that).
 */
package de.pelderix.neon;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.dedicated.DedicatedServer;
import net.neoforged.fml.loading.ModLoading;

public final class TestServer {
    private static DedicatedServer server;
    public static Path game;

    private TestServer() {}

    public static synchronized DedicatedServer start() {
        if (server != null) return server;
        try {
            game = Files.createTempDirectory("neon-game");
            Files.createDirectories(game.resolve("config"));
            Files.writeString(game.resolve("config/neon-common.toml"), "[signs]\nmaxWidth = 5\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("neon.host.gamedir", game.toString());
        ModLoading.load();
        server = new DedicatedServer(RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        ModLoading.startServer(server);
        return server;
    }
}
