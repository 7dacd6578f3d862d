/* Stand-in for Minecraft's BlockItemStateProperties: block-state property values carried on an item stack and applied on placement. */
package net.minecraft.world.item.component;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockItemStateProperties(Map<String, String> properties) {
    public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());
    public static final Codec<BlockItemStateProperties> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING)
            .xmap(BlockItemStateProperties::new, BlockItemStateProperties::properties);
    public static final StreamCodec<ByteBuf, BlockItemStateProperties> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public BlockItemStateProperties decode(ByteBuf buf) {
            int n = ByteBufCodecs.VAR_INT.decode(buf);
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < n; i++) {
                String key = ByteBufCodecs.STRING_UTF8.decode(buf);
                map.put(key, ByteBufCodecs.STRING_UTF8.decode(buf));
            }
            return new BlockItemStateProperties(Map.copyOf(map));
        }

        @Override
        public void encode(ByteBuf buf, BlockItemStateProperties value) {
            ByteBufCodecs.VAR_INT.encode(buf, value.properties().size());
            for (Map.Entry<String, String> e : value.properties().entrySet()) {
                ByteBufCodecs.STRING_UTF8.encode(buf, e.getKey());
                ByteBufCodecs.STRING_UTF8.encode(buf, e.getValue());
            }
        }
    };

    public <T extends Comparable<T>> BlockItemStateProperties with(Property<T> property, T value) {
        return with(property.getName(), property.getName(value));
    }

    public <T extends Comparable<T>> BlockItemStateProperties with(Property<T> property, BlockState from) {
        return with(property, from.getValue(property));
    }

    private BlockItemStateProperties with(String name, String value) {
        Map<String, String> map = new HashMap<>(properties);
        map.put(name, value);
        return new BlockItemStateProperties(Map.copyOf(map));
    }

    /** The state with every stored property that the block has and whose value parses. */
    public BlockState apply(BlockState state) {
        StateDefinition<?, ?> definition = state.getBlock().getStateDefinition();
        for (Map.Entry<String, String> e : properties.entrySet()) {
            Property<?> property = definition.getProperty(e.getKey());
            if (property != null) state = update(state, property, e.getValue());
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState update(BlockState state, Property<T> property, String raw) {
        Optional<T> value = property.getValue(raw);
        return value.isPresent() ? state.setValue(property, value.get()) : state;
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }
}
