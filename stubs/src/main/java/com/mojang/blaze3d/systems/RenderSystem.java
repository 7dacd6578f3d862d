/*
 * Stand-in for Mojang's RenderSystem: the render-state setters the mod calls. This host has no GPU,
 * so setting a shader or a shader texture changes nothing yet.
 */
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }
}
