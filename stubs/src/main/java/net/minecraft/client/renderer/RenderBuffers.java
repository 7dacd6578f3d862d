/*
 * Stand-in for Minecraft's RenderBuffers: the buffer source the level and block entities draw into each frame. As in
 * NeoForge, the mods give render types fixed buffers through RegisterRenderBuffersEvent when it is made.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;

import java.util.LinkedHashMap;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource;

    public RenderBuffers(int sectionBufferCount) {
        java.util.Map<RenderType, ByteBufferBuilder> fixed = new LinkedHashMap<>();
        net.neoforged.fml.loading.ModLoading.postModBus(new net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent(fixed));
        bufferSource = MultiBufferSource.immediateWithBuffers(fixed, new ByteBufferBuilder(786432));
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
