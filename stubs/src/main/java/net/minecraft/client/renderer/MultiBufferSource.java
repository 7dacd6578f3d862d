/*
 * Stand-in for Minecraft's MultiBufferSource: hands out one vertex consumer per render type. The
 * BufferSource keeps a recording buffer builder per started render type; ending a batch finishes
 * it, which on this GPU-less host only releases the recorded mesh.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    static BufferSource immediateWithBuffers(Map<RenderType, ByteBufferBuilder> fixedBuffers, ByteBufferBuilder sharedBuffer) {
        return new BufferSource(sharedBuffer, fixedBuffers);
    }

    VertexConsumer getBuffer(RenderType renderType);

    /** The buffers of one frame, ended per render type or all at once. */
    class BufferSource implements MultiBufferSource {
        protected final ByteBufferBuilder sharedBuffer;
        protected final Map<RenderType, ByteBufferBuilder> fixedBuffers;
        protected final Map<RenderType, BufferBuilder> startedBuilders = new LinkedHashMap<>();

        protected BufferSource(ByteBufferBuilder sharedBuffer, Map<RenderType, ByteBufferBuilder> fixedBuffers) {
            this.sharedBuffer = sharedBuffer;
            this.fixedBuffers = fixedBuffers;
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return startedBuilders.computeIfAbsent(renderType, type -> new BufferBuilder(
                    fixedBuffers.getOrDefault(type, sharedBuffer), type.mode(), type.format()));
        }

        public void endBatch(RenderType renderType) {
            BufferBuilder builder = startedBuilders.remove(renderType);
            if (builder != null) {
                MeshData mesh = builder.build();
                if (mesh != null) {
                    mesh.close();
                }
            }
        }
    }
}
