/* Stand-in for Minecraft's OverlayTexture: packed overlay coordinates; NO_OVERLAY is the plain (no hurt flash, no white) cell. */
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
