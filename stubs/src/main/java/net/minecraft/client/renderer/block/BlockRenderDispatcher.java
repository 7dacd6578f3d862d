/*
 * Stand-in for Minecraft's BlockRenderDispatcher: finds block models and draws them. The models
 * come from the baked model set, which this host does not build yet.
 */
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }

    public BakedModel getBlockModel(BlockState state) {
        throw new UnsupportedOperationException("stand-in: not yet");
    }
}
