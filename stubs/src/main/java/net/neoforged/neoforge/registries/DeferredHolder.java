/*
 * Stand-in for NeoForge's DeferredHolder: a holder for a registry entry named before it exists. It
 * is bound to the registry's own holder when its DeferredRegister fills the registry (or, failing
 * that, by looking its key up in the registry of registries); until then get() throws.
 */
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Resolves lazily: the holder bound by DeferredRegister is used, and otherwise the key is looked
 * up in the registry of registries on each call until it is found. When that registry is absent,
 * resolve gives null and get throws NullPointerException in this stub, where NeoForge's get throws
 * IllegalStateException for a missing registry.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    @Nullable
    private volatile Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation valueName) {
        return create(ResourceKey.create(registryKey, valueName));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    /** Binds this holder to the registry's holder for its key. */
    void bind(Holder<R> registered) {
        this.holder = registered;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private Holder<R> resolve() {
        Holder<R> h = holder;
        if (h == null) {
            Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
            if (registry != null) {
                h = registry.getHolder(key).orElse(null);
                if (h != null) holder = h;
            }
        }
        return h;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Holder<R> h = resolve();
        if (h == null || !h.isBound()) throw new NullPointerException("Trying to access unbound value: " + key);
        return (T) h.value();
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public boolean isBound() {
        Holder<R> h = resolve();
        return h != null && h.isBound();
    }

    @Override
    public Stream<TagKey<R>> tags() {
        Holder<R> h = resolve();
        return h == null ? Stream.empty() : h.tags();
    }

    @Override
    public boolean is(TagKey<R> tag) {
        Holder<R> h = resolve();
        return h != null && h.is(tag);
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public Kind kind() {
        return Kind.REFERENCE;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof Holder<?> h && h.kind() == Kind.REFERENCE && h.unwrapKey().map(key::equals).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
