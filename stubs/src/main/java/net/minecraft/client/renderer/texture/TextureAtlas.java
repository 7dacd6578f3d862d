/*
 * Stand-in for Minecraft's TextureAtlas: a stitched sheet of sprites by id. getSprite falls back to
 * the missing sprite. stitch lays the given sprites side by side in one row, after a blank 16x16
 * missing sprite; before the first stitch the atlas holds no sprites and getSprite answers null.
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

    public void stitch(java.util.List<SpriteContents> sprites) {
        java.util.List<SpriteContents> all = new java.util.ArrayList<>();
        all.add(new SpriteContents(MissingTextureAtlasSprite.getLocation(), 16, 16, new com.mojang.blaze3d.platform.NativeImage(16, 16, false)));
        all.addAll(sprites);
        int width = all.stream().mapToInt(SpriteContents::width).sum();
        int height = all.stream().mapToInt(SpriteContents::height).max().orElse(16);
        texturesByName.clear();
        int x = 0;
        for (SpriteContents sprite : all) {
            texturesByName.put(sprite.name(), new TextureAtlasSprite(location, sprite, width, height, x, 0));
            x += sprite.width();
        }
    }

    public ResourceLocation location() {
        return location;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        TextureAtlasSprite sprite = texturesByName.get(name);
        return sprite != null ? sprite : texturesByName.get(MissingTextureAtlasSprite.getLocation());
    }
}
