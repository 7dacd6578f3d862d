/* Stand-in for Create's block-breaking kinetic block entity (drills, saws): here only its rule for which blocks it breaks. */
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockBreakingKineticBlockEntity extends BlockEntity {
    private static final TagKey<Block> NON_BREAKABLE =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("create", "non_breakable"));

    protected BlockBreakingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Breakable unless air, unbreakable (negative hardness) or tagged create:non_breakable. */
    public static boolean isBreakable(BlockState stateToBreak, float blockHardness) {
        if (stateToBreak.getBlock() == Blocks.AIR) return false;
        if (blockHardness < 0) return false;
        return !stateToBreak.is(NON_BREAKABLE);
    }
}
