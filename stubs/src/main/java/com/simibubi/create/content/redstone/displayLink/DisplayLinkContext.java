/* Stand-in for Create's DisplayLinkContext: one Display Link at work: its level, its block entity and where it points. */
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class DisplayLinkContext {
    private final Level level;
    private final DisplayLinkBlockEntity blockEntity;

    public DisplayLinkContext(Level level, DisplayLinkBlockEntity blockEntity) {
        this.level = level;
        this.blockEntity = blockEntity;
    }

    public Level level() {
        return level;
    }

    public DisplayLinkBlockEntity blockEntity() {
        return blockEntity;
    }

    public BlockPos getTargetPos() {
        return blockEntity.getTargetPosition();
    }
}
