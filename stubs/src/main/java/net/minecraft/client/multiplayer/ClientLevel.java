/*
 * Stand-in for Minecraft's ClientLevel: the client's copy of a dimension, holding the block states
 * and block entities the server sends and the game and day time of its last time update. The
 * client's recipe book comes from the server connection, which this host does not model yet.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, registryAccess, true);
    }

    public void setGameTime(long time) {
        gameTime = time;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    @Override
    public RecipeManager getRecipeManager() {
        throw new UnsupportedOperationException("stand-in: not yet");
    }
}
