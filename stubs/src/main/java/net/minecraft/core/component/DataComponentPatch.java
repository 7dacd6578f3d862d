/* Stand-in for Minecraft's DataComponentPatch: changes against an item's default components (values set, types removed),
 * with its save codec ("id": value, "!id": {}) and network codec. */
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.VarInt;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    private static final String REMOVED_PREFIX = "!";

    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(DataComponentPatch patch, DynamicOps<T> ops, T prefix) {
            DataResult<T> result = DataResult.success(prefix.equals(ops.empty()) ? ops.createMap(java.util.stream.Stream.empty()) : prefix);
            for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.map.entrySet()) {
                DataComponentType<?> type = entry.getKey();
                if (type.isTransient()) continue;
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (id == null) return DataResult.error(() -> "Unregistered component type: " + type);
                if (entry.getValue().isPresent()) {
                    T key = ops.createString(id.toString());
                    Object value = entry.getValue().get();
                    result = result.flatMap(map -> encodeValue(type, value, ops).flatMap(v -> ops.mergeToMap(map, key, v)));
                } else {
                    T key = ops.createString(REMOVED_PREFIX + id);
                    result = result.flatMap(map -> ops.mergeToMap(map, key, ops.createMap(java.util.stream.Stream.empty())));
                }
            }
            return result;
        }

        @Override
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(stream -> {
                DataResult<Builder> result = DataResult.success(builder());
                for (Pair<T, T> entry : stream.toList()) {
                    result = result.flatMap(builder -> ops.getStringValue(entry.getFirst()).flatMap(key -> {
                        boolean removed = key.startsWith(REMOVED_PREFIX);
                        ResourceLocation id = ResourceLocation.tryParse(removed ? key.substring(1) : key);
                        DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
                        if (type == null) return DataResult.error(() -> "No component with type: '" + key + "'");
                        if (removed) {
                            builder.map.put(type, Optional.empty());
                            return DataResult.success(builder);
                        }
                        if (type.isTransient()) return DataResult.error(() -> "Encountered transient component " + id);
                        return type.codecOrThrow().parse(ops, entry.getSecond()).map(value -> {
                            builder.map.put(type, Optional.of(value));
                            return builder;
                        });
                    }));
                }
                return result.map(builder -> Pair.of(builder.build(), input));
            });
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public DataComponentPatch decode(RegistryFriendlyByteBuf buf) {
            int added = VarInt.read(buf);
            int removed = VarInt.read(buf);
            Builder builder = builder();
            for (int i = 0; i < added; i++) {
                DataComponentType<?> type = typeById(VarInt.read(buf));
                builder.map.put(type, Optional.of(type.streamCodec().decode(buf)));
            }
            for (int i = 0; i < removed; i++) {
                builder.map.put(typeById(VarInt.read(buf)), Optional.empty());
            }
            return builder.build();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, DataComponentPatch patch) {
            int added = 0;
            for (Optional<?> value : patch.map.values()) if (value.isPresent()) added++;
            VarInt.write(buf, added);
            VarInt.write(buf, patch.map.size() - added);
            for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.map.entrySet()) {
                if (entry.getValue().isPresent()) {
                    VarInt.write(buf, BuiltInRegistries.DATA_COMPONENT_TYPE.getId(entry.getKey()));
                    encodeValue(buf, entry.getKey(), entry.getValue().get());
                }
            }
            for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.map.entrySet()) {
                if (entry.getValue().isEmpty()) VarInt.write(buf, BuiltInRegistries.DATA_COMPONENT_TYPE.getId(entry.getKey()));
            }
        }
    };

    final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = map;
    }

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encodeValue(DataComponentType<V> type, Object value, DynamicOps<T> ops) {
        return type.codecOrThrow().encodeStart(ops, (V) value);
    }

    @SuppressWarnings("unchecked")
    private static <V> void encodeValue(RegistryFriendlyByteBuf buf, DataComponentType<V> type, Object value) {
        type.streamCodec().encode(buf, (V) value);
    }

    private static DataComponentType<?> typeById(int id) {
        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(id);
        if (type == null) throw new IllegalStateException("Unknown data component type id " + id);
        return type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int size() {
        return map.size();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof DataComponentPatch other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : map.entrySet()) {
            if (!first) out.append(", ");
            first = false;
            if (entry.getValue().isPresent()) out.append(entry.getKey()).append("=>").append(entry.getValue().get());
            else out.append('!').append(entry.getKey());
        }
        return out.append('}').toString();
    }

    /** Stand-in for DataComponentPatch.Builder: records set and removed types. */
    public static class Builder {
        /**
         * This Builder has no public set or remove, so code outside this file can only get EMPTY
         * from builder().build(), while Minecraft's DataComponentPatch.Builder offers both
         * methods.
         */
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        Builder() {
        }

        public DataComponentPatch build() {
            return map.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(map));
        }
    }
}
