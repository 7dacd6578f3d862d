/* Stand-in for Minecraft's GameTestAssertPosException: a failed game test check at a block position. */
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;

public class GameTestAssertPosException extends GameTestAssertException {
    private final BlockPos absolutePos;
    private final BlockPos relativePos;
    private final long tick;

    public GameTestAssertPosException(String message, BlockPos absolutePos, BlockPos relativePos, long tick) {
        super(message);
        this.absolutePos = absolutePos;
        this.relativePos = relativePos;
        this.tick = tick;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        return message + " at " + absolutePos.toShortString() + " (relative: " + relativePos.toShortString() + ") (t=" + tick + ")";
    }
}
