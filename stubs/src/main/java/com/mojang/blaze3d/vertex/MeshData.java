/* Stand-in for Mojang's MeshData: a finished batch of vertices with its mode and format, here kept on the heap. */
package com.mojang.blaze3d.vertex;

import java.util.List;

public class MeshData implements AutoCloseable {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<Vertex> vertices;

    MeshData(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
        this.mode = mode;
        this.format = format;
        this.vertices = List.copyOf(vertices);
    }

    public int vertexCount() {
        return vertices.size();
    }

    @Override
    public void close() {
    }

    /** One recorded vertex; attributes never written keep their zero value. */
    static final class Vertex {
        final float x;
        final float y;
        final float z;
        int color;
        float u;
        float v;
        int overlay;
        int light;
        float nx;
        float ny;
        float nz;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
