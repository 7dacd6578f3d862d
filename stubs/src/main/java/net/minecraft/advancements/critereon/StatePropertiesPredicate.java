/* Stand-in for Minecraft's StatePropertiesPredicate: required block state property values, written as {"name": "value"}. */
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public record StatePropertiesPredicate(List<PropertyMatcher> properties) {
    /**
     * Each property value is read and written only as a string that must match exactly.
     * Minecraft's predicate also accepts a {"min", "max"} object for a range, which this stub's
     * codec fails to decode.
     */
    public static final Codec<StatePropertiesPredicate> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING).xmap(
            map -> new StatePropertiesPredicate(map.entrySet().stream().map(e -> new PropertyMatcher(e.getKey(), e.getValue())).toList()),
            predicate -> {
                Map<String, String> map = new LinkedHashMap<>();
                for (PropertyMatcher m : predicate.properties()) map.put(m.name(), m.value());
                return map;
            });

    /** True when the state has every named property with the required value. */
    public boolean matches(BlockState state) {
        for (PropertyMatcher matcher : properties) {
            Property<?> property = state.getBlock().getStateDefinition().getProperty(matcher.name());
            if (property == null || !matcher.value().equals(valueName(state, property))) return false;
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    /** One property name with the exact value it must have. */
    public record PropertyMatcher(String name, String value) {
    }

    /** Stand-in for StatePropertiesPredicate.Builder. */
    public static class Builder {
        private final List<PropertyMatcher> matchers = new ArrayList<>();

        private Builder() {
        }

        public static Builder properties() {
            return new Builder();
        }

        public Builder hasProperty(Property<?> property, String value) {
            matchers.add(new PropertyMatcher(property.getName(), value));
            return this;
        }

        public <T extends Comparable<T> & StringRepresentable> Builder hasProperty(Property<T> property, T value) {
            return hasProperty(property, value.getSerializedName());
        }

        public Optional<StatePropertiesPredicate> build() {
            return Optional.of(new StatePropertiesPredicate(List.copyOf(matchers)));
        }
    }
}
