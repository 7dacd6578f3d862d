/* Stand-in for Minecraft's AbstractTexture: a texture the client can bind. This host has no GPU, so binding does nothing. */
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    public void bind() {
    }

    @Override
    public void close() {
    }
}
