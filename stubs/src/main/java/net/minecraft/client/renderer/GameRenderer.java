/*
 * Stand-in for Minecraft's GameRenderer: owns the main camera and the loaded core shaders. This
 * host has no GPU, so no shader is ever loaded and the shader getters answer null, as the game's
 * do before its shaders load.
 */
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

import org.jetbrains.annotations.Nullable;

public class GameRenderer {
    @Nullable
    private static ShaderInstance positionTexShader;
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }

    @Nullable
    public static ShaderInstance getPositionTexShader() {
        return positionTexShader;
    }
}
