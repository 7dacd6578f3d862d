/* Stand-in for Minecraft's TextureAtlasSprite: a sprite placed in an atlas, mapping its own 0..1 UVs to the atlas's. */
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final SpriteContents contents;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    protected TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents, int atlasWidth, int atlasHeight,
            int x, int y) {
        this.atlasLocation = atlasLocation;
        this.contents = contents;
        this.u0 = (float) x / atlasWidth;
        this.u1 = (float) (x + contents.width()) / atlasWidth;
        this.v0 = (float) y / atlasHeight;
        this.v1 = (float) (y + contents.height()) / atlasHeight;
    }

    public SpriteContents contents() {
        return contents;
    }

    /** The atlas U of a point at the given fraction (0..1) across the sprite. */
    public float getU(float fraction) {
        return u0 + (u1 - u0) * fraction;
    }

    /** The atlas V of a point at the given fraction (0..1) down the sprite. */
    public float getV(float fraction) {
        return v0 + (v1 - v0) * fraction;
    }

    /** The ABGR pixel at (x, y) of the given animation frame. */
    public int getPixelRGBA(int frameIndex, int x, int y) {
        return contents.getPixelRGBA(frameIndex, x, y);
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{contents='" + contents.name() + "', u0=" + u0 + ", u1=" + u1 + ", v0=" + v0 + ", v1=" + v1 + "}";
    }
}
