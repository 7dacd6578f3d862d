/* Stand-in for Minecraft's UnbakedModel: a model as read from JSON, before baking. */
package net.minecraft.client.resources.model;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public interface UnbakedModel {
    void resolveParents(Function<ResourceLocation, UnbakedModel> resolver);
}
