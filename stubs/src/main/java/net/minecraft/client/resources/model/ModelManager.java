/*
 * Stand-in for Minecraft's ModelManager: the baked models and the texture atlases they use. It
 * holds the block atlas, registered with the texture manager; baking models is not done yet.
 */
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final Map<ResourceLocation, TextureAtlas> atlases;

    public ModelManager(TextureManager textureManager) {
        TextureAtlas blocks = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS);
        textureManager.register(TextureAtlas.LOCATION_BLOCKS, blocks);
        this.atlases = Map.of(TextureAtlas.LOCATION_BLOCKS, blocks);
    }

    public TextureAtlas getAtlas(ResourceLocation location) {
        TextureAtlas atlas = atlases.get(location);
        if (atlas == null) {
            throw new IllegalArgumentException("Invalid atlas id: " + location);
        }
        return atlas;
    }
}
