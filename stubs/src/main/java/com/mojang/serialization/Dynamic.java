/* Stand-in for DataFixerUpper's Dynamic: a value together with the DynamicOps that can read it. */
package com.mojang.serialization;

import java.util.Objects;

/**
 * Unlike DataFixerUpper's, this Dynamic does not extend DynamicLike and lacks readers such as get
 * and asString.
 */
public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = ops;
        this.value = value == null ? ops.empty() : value;
    }

    public DynamicOps<T> getOps() {
        return ops;
    }

    public T getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <R> Dynamic<R> convert(DynamicOps<R> outOps) {
        if (Objects.equals(ops, outOps)) {
            return (Dynamic<R>) this;
        }
        return new Dynamic<>(outOps, ops.convertTo(outOps, value));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dynamic<?> d && Objects.equals(ops, d.ops) && Objects.equals(value, d.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ops, value);
    }

    @Override
    public String toString() {
        return ops + "[" + value + "]";
    }
}
