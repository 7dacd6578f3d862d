/*
 * Stand-in for Minecraft's LevelRenderer: the world renderer. It has no culling frustum until a
 * frame is rendered, which this host does not do yet. getLightColor packs a position's sky and
 * block light (at least the block's own emission; full for emissive blocks) the way the game does.
 */
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class LevelRenderer {
    @Nullable
    private Frustum cullingFrustum;

    @Nullable
    public Frustum getFrustum() {
        return cullingFrustum;
    }

    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.emissiveRendering(level, pos)) {
            return LightTexture.FULL_BRIGHT;
        }
        int sky = level.getBrightness(LightLayer.SKY, pos);
        int block = Math.max(level.getBrightness(LightLayer.BLOCK, pos), state.getLightEmission(level, pos));
        return sky << 20 | block << 4;
    }
}
