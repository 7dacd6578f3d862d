/*
 * Stand-in for Minecraft's TextureAtlas: a stitched sheet of sprites by id. getSprite falls back to
 * the missing sprite. Stitching sprites from the resource packs is not done yet, so an atlas holds
 * no sprites and getSprite answers null, as the game's does before its first stitch.
 */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new HashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        TextureAtlasSprite sprite = texturesByName.get(name);
        return sprite != null ? sprite : texturesByName.get(MissingTextureAtlasSprite.getLocation());
    }
}
