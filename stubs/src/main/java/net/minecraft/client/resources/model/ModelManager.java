/*
 * Stand-in for Minecraft's ModelManager: the baked models and the texture atlases they use. It
 * holds the block atlas, registered with the texture manager, and stitches into it every PNG under
 * textures/block and textures/item of the resource packs (named by their path, as the game's atlas
 * sources name them; a square-framed animation strip keeps its first frame); baking models is not
 * done yet.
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

    public void reload(net.minecraft.server.packs.resources.ResourceManager resources) {
        java.util.List<net.minecraft.client.renderer.texture.SpriteContents> sprites = new java.util.ArrayList<>();
        for (String dir : new String[] {"textures/block", "textures/item"}) {
            resources.listResources(dir, id -> id.getPath().endsWith(".png")).forEach((id, resource) -> {
                try (java.io.InputStream in = resource.open()) {
                    com.mojang.blaze3d.platform.NativeImage image = com.mojang.blaze3d.platform.NativeImage.read(null, in);
                    String path = id.getPath().substring("textures/".length(), id.getPath().length() - ".png".length());
                    int size = Math.min(image.getWidth(), image.getHeight());
                    sprites.add(new net.minecraft.client.renderer.texture.SpriteContents(
                            ResourceLocation.fromNamespaceAndPath(id.getNamespace(), path), image.getWidth(), size, image));
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            });
        }
        getAtlas(TextureAtlas.LOCATION_BLOCKS).stitch(sprites);
    }

    public TextureAtlas getAtlas(ResourceLocation location) {
        TextureAtlas atlas = atlases.get(location);
        if (atlas == null) {
            throw new IllegalArgumentException("Invalid atlas id: " + location);
        }
        return atlas;
    }
}
