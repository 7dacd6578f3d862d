/* Stand-in for Minecraft's ModelBaker (with NeoForge's sprite-getter bake): bakes other models by id while a model bakes. */
package net.minecraft.client.resources.model;

import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface ModelBaker {
    @Nullable
    BakedModel bake(ResourceLocation location, ModelState state, Function<Material, TextureAtlasSprite> sprites);
}
