/* Stand-in for Minecraft's LevelChunkSection: the 16×16×16 block states of one section of a chunk. */
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    public static final int SECTION_WIDTH = 16;
    public static final int SECTION_HEIGHT = 16;
    public static final int SECTION_SIZE = 4096;

    /** Null while the section is all air. */
    private BlockState[] states;
    private int nonEmptyBlockCount;

    public LevelChunkSection() {
    }

    private static int index(int x, int y, int z) {
        return (y << 8) | (z << 4) | x;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states == null ? Blocks.AIR.defaultBlockState() : states[index(x, y, z)];
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        return setBlockState(x, y, z, state, true);
    }

    /** Sets one state and returns the one it replaced. */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        if (states == null) {
            // On an all-air section this returns the given air state itself, where Minecraft
            // returns the air it held; useLocks is ignored and nothing locks.
            if (state.isAir()) return state;
            states = new BlockState[SECTION_SIZE];
            java.util.Arrays.fill(states, Blocks.AIR.defaultBlockState());
        }
        int i = index(x, y, z);
        BlockState old = states[i];
        states[i] = state;
        if (!old.isAir()) nonEmptyBlockCount--;
        if (!state.isAir()) nonEmptyBlockCount++;
        return old;
    }

    public boolean hasOnlyAir() {
        return nonEmptyBlockCount == 0;
    }
}
