/* Stand-in for Minecraft's RenderBuffers: the buffer source the level and block entities draw into each frame. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;

import java.util.LinkedHashMap;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource =
            MultiBufferSource.immediateWithBuffers(new LinkedHashMap<>(), new ByteBufferBuilder(786432));

    public RenderBuffers(int sectionBufferCount) {
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
