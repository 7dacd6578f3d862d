/*
 * Stand-in for Mojang's BufferBuilder: records every vertex written to it (position, colour, UVs,
 * overlay, light and normal) on the heap. build hands the recorded vertices over as MeshData.
 */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private List<MeshData.Vertex> vertices = new ArrayList<>();
    private boolean building = true;

    /**
     * The buffer argument is ignored and vertices stay on the heap, whereas the game writes them
     * into that memory.
     */
    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    private MeshData.Vertex current() {
        if (vertices.isEmpty()) {
            throw new IllegalStateException("Not building!");
        }
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        vertices.add(new MeshData.Vertex(x, y, z));
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        // Attributes are recorded whether or not the format has them; the game skips any element
        // its format lacks.
        current().color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        MeshData.Vertex c = current();
        c.u = u;
        c.v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        current().overlay = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        current().light = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        MeshData.Vertex c = current();
        c.nx = x;
        c.ny = y;
        c.nz = z;
        return this;
    }

    /** The recorded mesh, or null when nothing was written. */
    @Nullable
    public MeshData build() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        if (vertices.isEmpty()) {
            return null;
        }
        // Unlike the game, no check is made here that each vertex filled every element of the
        // format.
        MeshData mesh = new MeshData(mode, format, vertices);
        vertices = new ArrayList<>();
        return mesh;
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return mesh;
    }
}
