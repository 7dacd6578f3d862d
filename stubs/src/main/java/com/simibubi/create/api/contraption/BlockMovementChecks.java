/* Stand-in for Create's BlockMovementChecks: whether a contraption may take a block along (not when tagged create:non_movable or unbreakable). */
package com.simibubi.create.api.contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockMovementChecks {
    private static final TagKey<Block> NON_MOVABLE =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("create", "non_movable"));

    private BlockMovementChecks() {
    }

    public static boolean isMovementAllowed(BlockState state, Level world, BlockPos pos) {
        if (state.is(NON_MOVABLE)) return false;
        return state.getDestroySpeed(world, pos) >= 0;
    }
}
