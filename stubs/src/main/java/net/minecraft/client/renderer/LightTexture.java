/* Stand-in for Minecraft's LightTexture: packed light values (block light in bits 4-7, sky light in bits 20-23). */
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {
    }
}
