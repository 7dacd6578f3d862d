/* Stand-in for Minecraft's NbtIo: reads and writes binary NBT, plain or gzip-compressed. */
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        return read(data, accounter);
    }

    /** Reads a named root tag (its name is dropped), which must be a compound. */
    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        byte id = in.readByte();
        if (id == Tag.TAG_END) {
            throw new IOException("Root tag must be a named compound tag");
        }
        in.readUTF();
        Tag tag = readPayload(in, id, accounter);
        if (tag instanceof CompoundTag compound) return compound;
        throw new IOException("Root tag must be a named compound tag");
    }

    /** Writes the tag's id and, unless it is the end tag, its payload. */
    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) tag.write(out);
    }

    /** Reads what writeAnyTag wrote. */
    public static Tag readAnyTag(DataInput in, NbtAccounter accounter) throws IOException {
        byte id = in.readByte();
        return id == Tag.TAG_END ? EndTag.INSTANCE : readPayload(in, id, accounter);
    }

    /**
     * Only payload bytes are charged to the accounter here, for example 4 for an int and 2 per
     * char for a string. Minecraft's tag types also charge a fixed overhead for each tag, so the
     * same quota admits more data in this stub than in the game.
     */
    static Tag readPayload(DataInput in, byte id, NbtAccounter accounter) throws IOException {
        switch (id) {
            case Tag.TAG_END:
                return EndTag.INSTANCE;
            case Tag.TAG_BYTE:
                accounter.accountBytes(1);
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT:
                accounter.accountBytes(2);
                return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT:
                accounter.accountBytes(4);
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG:
                accounter.accountBytes(8);
                return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT:
                accounter.accountBytes(4);
                return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE:
                accounter.accountBytes(8);
                return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_BYTE_ARRAY: {
                int n = in.readInt();
                accounter.accountBytes(n);
                byte[] data = new byte[n];
                in.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_STRING: {
                String s = in.readUTF();
                accounter.accountBytes(2L * s.length());
                return StringTag.valueOf(s);
            }
            case Tag.TAG_LIST: {
                accounter.pushDepth();
                try {
                    byte type = in.readByte();
                    int n = in.readInt();
                    if (type == Tag.TAG_END && n > 0) throw new IOException("Missing type on ListTag");
                    accounter.accountBytes(4L * n);
                    List<Tag> items = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) items.add(readPayload(in, type, accounter));
                    return new ListTag(items, n == 0 ? Tag.TAG_END : type);
                } finally {
                    accounter.popDepth();
                }
            }
            case Tag.TAG_COMPOUND: {
                accounter.pushDepth();
                try {
                    Map<String, Tag> map = new HashMap<>();
                    byte type;
                    while ((type = in.readByte()) != Tag.TAG_END) {
                        String key = in.readUTF();
                        accounter.accountBytes(2L * key.length());
                        map.put(key, readPayload(in, type, accounter));
                    }
                    return new CompoundTag(map);
                } finally {
                    accounter.popDepth();
                }
            }
            case Tag.TAG_INT_ARRAY: {
                int n = in.readInt();
                accounter.accountBytes(4L * n);
                int[] data = new int[n];
                for (int i = 0; i < n; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY: {
                int n = in.readInt();
                accounter.accountBytes(8L * n);
                long[] data = new long[n];
                for (int i = 0; i < n; i++) data[i] = in.readLong();
                return new LongArrayTag(data);
            }
            default:
                throw new IOException("Unknown NBT tag type " + id);
        }
    }
}
