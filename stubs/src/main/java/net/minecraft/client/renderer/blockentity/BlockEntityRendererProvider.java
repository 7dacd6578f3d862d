/* Stand-in for Minecraft's BlockEntityRendererProvider: makes the renderer of a block entity type from the client's context. */
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /** What renderers may take from the client when they are made; the mod's renderers take nothing. */
    class Context {
        public Context() {
        }
    }
}
