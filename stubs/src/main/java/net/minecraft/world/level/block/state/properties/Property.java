/* Stand-in for Minecraft's Property: a named block-state property with a fixed set of possible values. */
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;
    private int hash;

    protected Property(String name, Class<T> clazz) {
        this.clazz = clazz;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    public abstract Collection<T> getPossibleValues();

    /** The serialised name of one of this property's values. */
    public abstract String getName(T value);

    public abstract Optional<T> getValue(String name);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", clazz=" + clazz + ", values=" + getPossibleValues() + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof Property<?> p && clazz.equals(p.clazz) && name.equals(p.name)
                && getPossibleValues().equals(p.getPossibleValues());
    }

    @Override
    public int hashCode() {
        if (hash == 0) hash = 31 * (31 * clazz.hashCode() + name.hashCode()) + getPossibleValues().hashCode();
        return hash;
    }
}
