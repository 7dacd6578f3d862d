/* Stand-in for Minecraft's ShortTag: an NBT short value. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Always allocates, unlike Minecraft's ShortTag, which reuses cached instances for small values.
 */
public final class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    public static ShortTag valueOf(short data) {
        return new ShortTag(data);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeShort(data);
    }

    @Override
    public byte getId() {
        return TAG_SHORT;
    }

    @Override
    public ShortTag copy() {
        return this;
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public String toString() {
        return data + "s";
    }
}
