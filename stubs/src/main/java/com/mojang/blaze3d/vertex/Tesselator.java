/* Stand-in for Mojang's Tesselator: the shared source of buffer builders for immediate drawing. */
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static Tesselator instance;
    private final ByteBufferBuilder buffer;

    public Tesselator(int capacity) {
        this.buffer = new ByteBufferBuilder(capacity);
    }

    public static synchronized Tesselator getInstance() {
        if (instance == null) {
            instance = new Tesselator(786432);
        }
        return instance;
    }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        return new BufferBuilder(buffer, mode, format);
    }
}
