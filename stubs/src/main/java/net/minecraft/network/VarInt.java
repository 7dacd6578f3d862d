/* Stand-in for Minecraft's VarInt: 7-bits-per-byte variable-length ints on a buffer. */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public final class VarInt {
    private static final int MAX_BYTES = 5;

    private VarInt() {
    }

    public static int read(ByteBuf buf) {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            // Overflow past five bytes throws IllegalStateException here; Minecraft's VarInt
            // throws a plain RuntimeException.
            if (shift > 7 * MAX_BYTES) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return buf;
    }
}
