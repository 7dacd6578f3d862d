/* Stand-in for Minecraft's TextureManager: the client's textures by id. */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public AbstractTexture getTexture(ResourceLocation path) {
        // Unregistered ids give null; the game loads and registers a SimpleTexture.
        return byPath.get(path);
    }

    public void register(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }
}
