/* Stand-in for Minecraft's BlockEntityRenderers: the renderer provider registered per block entity type. */
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private BlockEntityRenderers() {
    }

    public static synchronized <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
            BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Makes one renderer per registered type. */
    public static synchronized Map<BlockEntityType<?>, BlockEntityRenderer<?>> createEntityRenderers(
            BlockEntityRendererProvider.Context context) {
        Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new LinkedHashMap<>();
        // Minecraft wraps a provider's exception in an IllegalStateException that names the type;
        // here it propagates as thrown. Map.copyOf also loses the registration order.
        PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        return Map.copyOf(renderers);
    }
}
