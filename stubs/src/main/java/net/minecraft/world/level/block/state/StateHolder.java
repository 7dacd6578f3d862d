/* Stand-in for Minecraft's StateHolder: one immutable combination of property values, linked to its neighbouring combinations. */
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public <T extends Comparable<T>> S cycle(Property<T> property) {
        return setValue(property, findNextInCollection(property.getPossibleValues(), getValue(property)));
    }

    private static <T> T findNextInCollection(Collection<T> collection, T value) {
        Iterator<T> it = collection.iterator();
        while (it.hasNext()) {
            if (it.next().equals(value)) {
                return it.hasNext() ? it.next() : collection.iterator().next();
            }
        }
        return it.next();
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    public <T extends Comparable<T>> boolean hasProperty(Property<T> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        return setValueInternal(property, value, current);
    }

    private <T extends Comparable<T>, V extends T> S setValueInternal(Property<T> property, V value, Comparable<?> current) {
        if (current.equals(value)) return self();
        S next = neighbours.get(property).get(value);
        if (next == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner
                    + ", it is not an allowed value");
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private S self() {
        return (S) this;
    }

    /** Links this state to every state that differs from it in exactly one property. */
    public void populateNeighbours(Map<Map<Property<?>, Comparable<?>>, S> states) {
        if (neighbours != null) throw new IllegalStateException();
        Map<Property<?>, Map<Comparable<?>, S>> table = new HashMap<>();
        for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet()) {
            Property<?> property = entry.getKey();
            Map<Comparable<?>, S> row = new HashMap<>();
            for (Comparable<?> value : property.getPossibleValues()) {
                if (value.equals(entry.getValue())) continue;
                Map<Property<?>, Comparable<?>> key = new LinkedHashMap<>(values);
                key.put(property, value);
                row.put(value, states.get(key));
            }
            table.put(property, row);
        }
        this.neighbours = table;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(Property property, Comparable value) {
        return property.getName() + "=" + property.getName(value);
    }

    @Override
    public String toString() {
        String base = String.valueOf(owner);
        if (values.isEmpty()) return base;
        return base + values.entrySet().stream().map(e -> valueName(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }
}
