/*
 * Stand-in for Minecraft's RenderType: a named way of drawing vertices (vertex format, primitive
 * mode and bound texture). Asking twice with the same arguments gives the same instance, so render
 * types work as map keys the way the game's memoised ones do.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Each type here carries only a name, format, mode and texture. Minecraft's render types also hold
 * shader, blending, depth and other draw state, which this stub never sets up.
 */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();

    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    @Nullable
    private final ResourceLocation texture;

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode, @Nullable ResourceLocation texture) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.texture = texture;
    }

    private static synchronized RenderType of(String name, VertexFormat format, @Nullable ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + "[" + texture + "]",
                key -> new RenderType(name, format, VertexFormat.Mode.QUADS, texture));
    }

    public static RenderType solid() {
        return of("solid", DefaultVertexFormat.BLOCK, null);
    }

    public static RenderType cutout() {
        return of("cutout", DefaultVertexFormat.BLOCK, null);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return of("entity_cutout", DefaultVertexFormat.NEW_ENTITY, texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return of("entity_cutout_no_cull", DefaultVertexFormat.NEW_ENTITY, texture);
    }

    public static RenderType beaconBeam(ResourceLocation texture, boolean translucent) {
        return of(translucent ? "beacon_beam_translucent" : "beacon_beam", DefaultVertexFormat.BLOCK, texture);
    }

    public static RenderType text(ResourceLocation texture) {
        return of("text", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, texture);
    }

    public static RenderType textBackground() {
        return of("text_background", DefaultVertexFormat.POSITION_COLOR_LIGHTMAP, null);
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    @Override
    public String toString() {
        return "RenderType[" + name + (texture == null ? "" : ", " + texture) + "]";
    }
}
