/*
 * Stand-in for Minecraft's ModelManager: the baked models and the texture atlases they use. It
 * holds the block atlas, registered with the texture manager, and stitches into it every PNG under
 * textures/block and textures/item of the resource packs (named by their path, as the game's atlas
 * sources name them; a square-framed animation strip keeps its first frame), then bakes every model
 * of the packs through the ModelBakery, kept under its id (standalone) and, for item models, under
 * the item's inventory key. A model that fails to bake is logged and left out, as the game does.
 */
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final Map<ResourceLocation, TextureAtlas> atlases;
    private final Map<ModelResourceLocation, BakedModel> bakedRegistry = new java.util.HashMap<>();
    private BakedModel missingModel;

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
        ModelBakery bakery = new ModelBakery(resources);
        TextureAtlas blocks = getAtlas(TextureAtlas.LOCATION_BLOCKS);
        bakedRegistry.clear();
        for (ResourceLocation id : java.util.List.copyOf(bakery.ids())) {
            BakedModel model;
            try {
                model = bakery.bake(id, BlockModelRotation.X0_Y0, m -> getAtlas(m.atlasLocation()).getSprite(m.texture()));
            } catch (RuntimeException e) {
                org.slf4j.LoggerFactory.getLogger(ModelManager.class).warn("Unable to bake model {}: {}", id, e.toString());
                continue;
            }
            bakedRegistry.put(ModelResourceLocation.standalone(id), model);
            if (id.getPath().startsWith("item/")) {
                bakedRegistry.put(ModelResourceLocation.inventory(id.withPath(id.getPath().substring("item/".length()))), model);
            }
        }
        missingModel = new SimpleBakedModel(java.util.List.of(), Map.of(), false, false, blocks.getSprite(MissingTextureAtlasSprite.getLocation()));
    }

    /** The baked model of a key, or the missing model. */
    public BakedModel getModel(ModelResourceLocation location) {
        return bakedRegistry.getOrDefault(location, missingModel);
    }

    public TextureAtlas getAtlas(ResourceLocation location) {
        TextureAtlas atlas = atlases.get(location);
        if (atlas == null) {
            throw new IllegalArgumentException("Invalid atlas id: " + location);
        }
        return atlas;
    }
}
