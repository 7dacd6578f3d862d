/* Stand-in for Minecraft's DedicatedServer: the server the launcher's server mode runs, with the console as its command source. */
package net.minecraft.server.dedicated;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {
    public DedicatedServer(RegistryAccess.Frozen registryAccess) {
        super(registryAccess);
    }

    /** The console prints what commands tell it. */
    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }
}
