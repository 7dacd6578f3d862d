/* Stand-in for Minecraft's ItemRenderer: resolves item stacks to their baked models, which this host does not build yet. */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ItemRenderer {
    public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        throw new UnsupportedOperationException("stand-in: not yet");
    }
}
