/* Stand-in for Minecraft's SpriteContents: a sprite's id, frame size and source image (frames laid out in rows). */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    private final int width;
    private final int height;
    private final NativeImage originalImage;

    public SpriteContents(ResourceLocation name, int width, int height, NativeImage originalImage) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.originalImage = originalImage;
    }

    public ResourceLocation name() {
        return name;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /** The ABGR pixel at (x, y) of the given frame. */
    int getPixelRGBA(int frame, int x, int y) {
        int perRow = Math.max(1, originalImage.getWidth() / width);
        return originalImage.getPixelRGBA(frame % perRow * width + x, frame / perRow * height + y);
    }
}
