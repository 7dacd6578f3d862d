/*
 * Stand-in for Mojang's BufferUploader: draws a finished mesh with the current shader. This host
 * has no GPU, so drawing only releases the mesh.
 */
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    private BufferUploader() {
    }

    public static void drawWithShader(MeshData mesh) {
        mesh.close();
    }
}
