/* Stand-in for Minecraft's Material: a texture named together with the atlas it is stitched into. */
package net.minecraft.client.resources.model;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's Material, this stub cannot look up its own sprite or buffer; it only holds
 * and compares the atlas and texture pair.
 */
public class Material {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation texture;

    public Material(ResourceLocation atlasLocation, ResourceLocation texture) {
        this.atlasLocation = atlasLocation;
        this.texture = texture;
    }

    public ResourceLocation atlasLocation() {
        return atlasLocation;
    }

    public ResourceLocation texture() {
        return texture;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Material m && atlasLocation.equals(m.atlasLocation) && texture.equals(m.texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(atlasLocation, texture);
    }

    @Override
    public String toString() {
        return "Material{atlasLocation=" + atlasLocation + ", texture=" + texture + "}";
    }
}
