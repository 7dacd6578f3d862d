/* Stand-in for Minecraft's SignalGetter: redstone power read from the blocks around a position. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public interface SignalGetter extends BlockGetter {
    Direction[] DIRECTIONS = Direction.values();

    /** Strong power the block at {@code pos} sends in {@code direction}. */
    default int getDirectSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getDirectSignal(this, pos, direction);
    }

    /** The strongest strong power reaching {@code pos} from its neighbours. */
    default int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction direction : DIRECTIONS) {
            best = Math.max(best, getDirectSignal(pos.relative(direction), direction));
            if (best >= 15) return 15;
        }
        return best;
    }

    /** Power the block at {@code pos} sends in {@code direction}; a conductor also passes on strong power it receives. */
    default int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    default boolean hasSignal(BlockPos pos, Direction direction) {
        return getSignal(pos, direction) > 0;
    }

    default boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : DIRECTIONS) {
            if (getSignal(pos.relative(direction), direction) > 0) return true;
        }
        return false;
    }
}
