/* Stand-in for Minecraft's BlockState: one immutable state of a block, with NeoForge's position-aware light emission. */
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    @Override
    protected BlockState asState() {
        return this;
    }

    /** NeoForge: the light this state gives off at a position, as its block decides. */
    public int getLightEmission(BlockGetter level, BlockPos pos) {
        return getBlock().getLightEmission(this, level, pos);
    }
}
