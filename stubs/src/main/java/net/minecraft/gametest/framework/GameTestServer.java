/* Stand-in for Minecraft's GameTestServer: the server that runs game tests. */
package net.minecraft.gametest.framework;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;

public class GameTestServer extends MinecraftServer {
    public GameTestServer(RegistryAccess.Frozen registryAccess) {
        super(registryAccess);
    }
}
