/*
 * Stand-in for Minecraft's BlockRenderDispatcher: finds block models and draws them. A state's
 * model comes from its blockstate file, which this host does not read yet (ModelManager bakes
 * models by id only).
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
