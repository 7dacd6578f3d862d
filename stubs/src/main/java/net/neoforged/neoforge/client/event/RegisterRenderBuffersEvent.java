/* Stand-in for NeoForge's RegisterRenderBuffersEvent: gives render types their own fixed buffer in the frame's buffer source. */
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;

import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderBuffersEvent extends Event implements IModBusEvent {
    private final Map<RenderType, ByteBufferBuilder> renderBuffers;

    public RegisterRenderBuffersEvent(Map<RenderType, ByteBufferBuilder> renderBuffers) {
        this.renderBuffers = renderBuffers;
    }

    public void registerRenderBuffer(RenderType renderType, ByteBufferBuilder renderBuffer) {
        if (renderBuffers.containsKey(renderType)) {
            throw new IllegalStateException("Duplicate attempt to register render buffer: " + renderType);
        }
        renderBuffers.put(renderType, renderBuffer);
    }
}
