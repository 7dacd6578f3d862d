/* Stand-in for Minecraft's Holder: a reference to a registry value (by key, with its tags) or a direct value. */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface Holder<T> {
    T value();

    boolean isBound();

    Stream<TagKey<T>> tags();

    Optional<ResourceKey<T>> unwrapKey();

    Kind kind();

    default boolean is(TagKey<T> tag) {
        return tags().anyMatch(tag::equals);
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** Stand-in for Holder.Kind. */
    enum Kind {
        REFERENCE,
        DIRECT
    }

    /** Stand-in for Holder.Direct: a value held without any registry. */
    record Direct<T>(T value) implements Holder<T> {
        @Override
        public boolean isBound() {
            return true;
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return Stream.of();
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public Kind kind() {
            return Kind.DIRECT;
        }

        @Override
        public String toString() {
            return "Direct{" + value + "}";
        }
    }

    /** Stand-in for Holder.Reference: a registry entry's holder; key and value are bound at registration, tags when tags load. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;
        /**
         * Tags start empty here, so tags() and is() on a reference whose tags were never bound
         * give an empty stream and false; Minecraft's Holder.Reference throws an
         * IllegalStateException until its tags are bound.
         */
        private Set<TagKey<T>> tags = Set.of();

        protected Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            return value;
        }

        @Override
        public boolean isBound() {
            return value != null;
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return tags.stream();
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public Kind kind() {
            return Kind.REFERENCE;
        }

        void bindTags(Collection<TagKey<T>> newTags) {
            this.tags = Set.copyOf(newTags);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
