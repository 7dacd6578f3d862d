/* Stand-in for Minecraft's VarLong: 7-bits-per-byte variable-length longs on a buffer. */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public final class VarLong {
    private static final int MAX_BYTES = 10;

    private VarLong() {
    }

    public static long read(ByteBuf buf) {
        long value = 0L;
        int shift = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
            // Overflow past ten bytes throws IllegalStateException here; Minecraft's VarLong
            // throws a plain RuntimeException.
            if (shift > 7 * MAX_BYTES) throw new IllegalStateException("VarLong too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public static ByteBuf write(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0L) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
        return buf;
    }
}
