/* Stand-in for Minecraft's NbtOps: DFU DynamicOps over NBT tags, so codecs read and write NBT. */
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
    /** Key under which a non-compound element of a mixed list is wrapped. */
    private static final String WRAPPER_MARKER = "";

    protected NbtOps() {
    }

    public Tag empty() {
        return EndTag.INSTANCE;
    }

    public <U> U convertTo(DynamicOps<U> outOps, Tag tag) {
        switch (tag.getId()) {
            case Tag.TAG_END:
                return outOps.empty();
            case Tag.TAG_BYTE:
                return outOps.createByte(((NumericTag) tag).getAsByte());
            case Tag.TAG_SHORT:
                return outOps.createShort(((NumericTag) tag).getAsShort());
            case Tag.TAG_INT:
                return outOps.createInt(((NumericTag) tag).getAsInt());
            case Tag.TAG_LONG:
                return outOps.createLong(((NumericTag) tag).getAsLong());
            case Tag.TAG_FLOAT:
                return outOps.createFloat(((NumericTag) tag).getAsFloat());
            case Tag.TAG_DOUBLE:
                return outOps.createDouble(((NumericTag) tag).getAsDouble());
            case Tag.TAG_BYTE_ARRAY:
                return outOps.createByteList(ByteBuffer.wrap(((ByteArrayTag) tag).getAsArray()));
            case Tag.TAG_STRING:
                return outOps.createString(tag.getAsString());
            case Tag.TAG_LIST:
                return outOps.createList(unwrapList((ListTag) tag).stream().map(t -> convertTo(outOps, t)));
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = (CompoundTag) tag;
                return outOps.createMap(compound.getAllKeys().stream()
                        .map(k -> Pair.of(outOps.createString(k), convertTo(outOps, compound.get(k)))));
            }
            case Tag.TAG_INT_ARRAY:
                return outOps.createIntList(IntStream.of(((IntArrayTag) tag).getAsArray()));
            case Tag.TAG_LONG_ARRAY:
                return outOps.createLongList(LongStream.of(((LongArrayTag) tag).getAsArray()));
            default:
                throw new IllegalStateException("Unknown tag type: " + tag);
        }
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number");
    }

    public Tag createNumeric(Number number) {
        return DoubleTag.valueOf(number.doubleValue());
    }

    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    public Tag createShort(short value) {
        return ShortTag.valueOf(value);
    }

    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    public DataResult<Boolean> getBooleanValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsByte() != 0) : DataResult.error(() -> "Not a boolean: " + input);
    }

    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string");
    }

    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    public DataResult<Tag> mergeToList(Tag list, Tag value) {
        if (list.getId() != Tag.TAG_END && !(list instanceof CollectionTag<?>)) {
            return DataResult.error(() -> "mergeToList called with not a list: " + list);
        }
        List<Tag> items = new ArrayList<>();
        if (list instanceof CollectionTag<?> collection) {
            items.addAll(list instanceof ListTag l ? unwrapList(l) : collection);
        }
        items.add(value);
        return DataResult.success(createList(items.stream()));
    }

    public DataResult<Tag> mergeToList(Tag list, List<Tag> values) {
        if (list.getId() != Tag.TAG_END && !(list instanceof CollectionTag<?>)) {
            return DataResult.error(() -> "mergeToList called with not a list: " + list);
        }
        List<Tag> items = new ArrayList<>();
        if (list instanceof CollectionTag<?> collection) {
            items.addAll(list instanceof ListTag l ? unwrapList(l) : collection);
        }
        items.addAll(values);
        return DataResult.success(createList(items.stream()));
    }

    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && map.getId() != Tag.TAG_END) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map);
        }
        if (!(key instanceof StringTag)) {
            return DataResult.error(() -> "key is not a string: " + key);
        }
        CompoundTag out = map instanceof CompoundTag c ? c.copy() : new CompoundTag();
        out.put(key.getAsString(), value);
        return DataResult.success(out);
    }

    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (input instanceof CompoundTag compound) {
            return DataResult.success(compound.getAllKeys().stream().map(k -> Pair.of(createString(k), compound.get(k))));
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag out = new CompoundTag();
        map.forEach(p -> out.put(p.getFirst().getAsString(), p.getSecond()));
        return out;
    }

    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) {
            return DataResult.success(unwrapList(list).stream());
        }
        if (input instanceof CollectionTag<?> collection) {
            return DataResult.success(collection.stream().map(t -> (Tag) t));
        }
        return DataResult.error(() -> "Not a list");
    }

    public Tag createByteList(ByteBuffer input) {
        byte[] data = new byte[input.remaining()];
        input.duplicate().get(data);
        return new ByteArrayTag(data);
    }

    /**
     * Anything but an IntArrayTag is an error in this stub, including a list of numeric tags.
     * Minecraft's NbtOps instead falls back to the DynamicOps default, which streams such a list's
     * numbers as ints.
     */
    public DataResult<IntStream> getIntStream(Tag input) {
        return input instanceof IntArrayTag a ? DataResult.success(IntStream.of(a.getAsArray())) : DataResult.error(() -> "Not an int list");
    }

    public Tag createIntList(IntStream input) {
        return new IntArrayTag(input.toArray());
    }

    public Tag createLongList(LongStream input) {
        return new LongArrayTag(input.toArray());
    }

    /** Builds a list tag; homogeneous bytes, ints and longs become arrays, mixed element types are wrapped in compounds. */
    public Tag createList(Stream<Tag> input) {
        List<Tag> items = input.toList();
        if (items.isEmpty()) return new ListTag();
        byte type = items.get(0).getId();
        boolean same = items.stream().allMatch(t -> t.getId() == type);
        if (same && type == Tag.TAG_BYTE) {
            byte[] data = new byte[items.size()];
            for (int i = 0; i < data.length; i++) data[i] = ((ByteTag) items.get(i)).getAsByte();
            return new ByteArrayTag(data);
        }
        if (same && type == Tag.TAG_INT) {
            return new IntArrayTag(items.stream().mapToInt(t -> ((IntTag) t).getAsInt()).toArray());
        }
        if (same && type == Tag.TAG_LONG) {
            return new LongArrayTag(items.stream().mapToLong(t -> ((LongTag) t).getAsLong()).toArray());
        }
        ListTag out = new ListTag();
        for (Tag item : items) {
            if (same) {
                out.add(item);
            } else if (item instanceof CompoundTag compound && !isWrapper(compound)) {
                out.add(compound);
            } else {
                CompoundTag wrapper = new CompoundTag();
                wrapper.put(WRAPPER_MARKER, item);
                out.add(wrapper);
            }
        }
        return out;
    }

    private static boolean isWrapper(CompoundTag compound) {
        return compound.size() == 1 && compound.contains(WRAPPER_MARKER);
    }

    private static List<Tag> unwrapList(ListTag list) {
        List<Tag> out = new ArrayList<>(list.size());
        for (Tag t : list) {
            out.add(t instanceof CompoundTag c && isWrapper(c) ? c.get(WRAPPER_MARKER) : t);
        }
        return out;
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
