/* Stand-in for Minecraft's DataComponentType: the kind of an item data component, with its save and network codecs. */
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import javax.annotation.Nullable;
import java.util.Objects;

public interface DataComponentType<T> {
    /** The save codec; null for a component that is never saved. */
    @Nullable
    Codec<T> codec();

    default Codec<T> codecOrThrow() {
        Codec<T> codec = codec();
        if (codec == null) throw new IllegalStateException(this + " is not a persistent component");
        return codec;
    }

    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    default boolean isTransient() {
        return codec() == null;
    }

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /** Stand-in for DataComponentType.Builder: collects the codecs of a new component type. */
    class Builder<T> {
        @Nullable
        private Codec<T> codec;
        @Nullable
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
        private boolean cacheEncoding;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public Builder<T> cacheEncoding() {
            this.cacheEncoding = true;
            return this;
        }

        /** The type; without a network codec the save codec is sent as NBT. */
        public DataComponentType<T> build() {
            Codec<T> saveCodec = codec;
            StreamCodec<? super RegistryFriendlyByteBuf, T> network = streamCodec != null
                    ? streamCodec
                    : nbtStreamCodec(Objects.requireNonNull(saveCodec, "Missing Codec for component"));
            // The cacheEncoding flag is only stored in Simple and never changes how values are
            // encoded here, whereas Minecraft's build wraps the save codec of such a type in a
            // shared encoding cache.
            return new Simple<>(saveCodec, network, cacheEncoding);
        }

        private static <T> StreamCodec<RegistryFriendlyByteBuf, T> nbtStreamCodec(Codec<T> codec) {
            return new StreamCodec<>() {
                @Override
                public T decode(RegistryFriendlyByteBuf buf) {
                    Tag tag = buf.readNbt();
                    return codec.parse(buf.registryAccess().createSerializationContext(NbtOps.INSTANCE), tag)
                            .getOrThrow(message -> new IllegalStateException("Failed to decode: " + message + " " + tag));
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, T value) {
                    Tag tag = codec.encodeStart(buf.registryAccess().createSerializationContext(NbtOps.INSTANCE), value)
                            .getOrThrow(message -> new IllegalStateException("Failed to encode: " + message + " " + value));
                    buf.writeNbt(tag);
                }
            };
        }
    }

    /** The built type: named after its registry id once registered. */
    final class Simple<T> implements DataComponentType<T> {
        @Nullable
        private final Codec<T> codec;
        private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;
        private final boolean cacheEncoding;

        Simple(@Nullable Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec, boolean cacheEncoding) {
            this.codec = codec;
            this.streamCodec = streamCodec;
            this.cacheEncoding = cacheEncoding;
        }

        @Nullable
        @Override
        public Codec<T> codec() {
            return codec;
        }

        @Override
        public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
            return streamCodec;
        }

        @Override
        public String toString() {
            Object id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
            return id != null ? id.toString() : "unregistered component";
        }
    }
}
