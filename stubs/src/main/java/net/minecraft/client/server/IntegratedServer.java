/* Stand-in for Minecraft's IntegratedServer: the server a single-player client runs in its own process. */
package net.minecraft.client.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(RegistryAccess.Frozen registryAccess) {
        super(registryAccess);
    }
}
