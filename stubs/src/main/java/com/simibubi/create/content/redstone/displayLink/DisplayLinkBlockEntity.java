/* Stand-in for Create's Display Link block entity: remembers the block it points at, as an offset from itself, and saves it. */
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class DisplayLinkBlockEntity extends BlockEntity {
    private int dx;
    private int dy;
    private int dz;

    public DisplayLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Points the link at the given position. */
    public void target(BlockPos targetPosition) {
        BlockPos self = getBlockPos();
        dx = targetPosition.getX() - self.getX();
        dy = targetPosition.getY() - self.getY();
        dz = targetPosition.getZ() - self.getZ();
        setChanged();
    }

    public BlockPos getTargetPosition() {
        return getBlockPos().offset(dx, dy, dz);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putIntArray("TargetOffset", new int[] {dx, dy, dz});
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        int[] offset = tag.getIntArray("TargetOffset");
        if (offset.length == 3) {
            dx = offset[0];
            dy = offset[1];
            dz = offset[2];
        }
    }
}
