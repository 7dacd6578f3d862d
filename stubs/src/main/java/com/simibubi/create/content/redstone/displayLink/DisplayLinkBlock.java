/* Stand-in for Create's Display Link block: a block whose entity remembers the target it writes to. */
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class DisplayLinkBlock extends Block implements EntityBlock {
    /** The Display Link's block entity type, registered by the host when Create counts as loaded. */
    public static BlockEntityType<DisplayLinkBlockEntity> TYPE;

    public DisplayLinkBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return TYPE.create(pos, state);
    }
}
