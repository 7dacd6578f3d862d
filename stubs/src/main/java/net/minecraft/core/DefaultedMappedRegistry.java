/* Stand-in for Minecraft's DefaultedMappedRegistry: a mapped registry falling back to its default entry (e.g. air). */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import javax.annotation.Nullable;
import java.util.Optional;

/**
 * Unlike Minecraft's class, it has no getDefaultKey. Until the default entry is registered, get
 * and byId give null and getId gives -1, where Minecraft's throws.
 */
public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;
    private Holder.Reference<T> defaultValue;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = ResourceLocation.parse(defaultKey);
    }

    @Override
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        Holder.Reference<T> holder = super.register(entryKey, value);
        if (defaultKey.equals(entryKey.location())) defaultValue = holder;
        return holder;
    }

    @Override
    public int getId(@Nullable T value) {
        int id = super.getId(value);
        return id == -1 && defaultValue != null ? super.getId(defaultValue.value()) : id;
    }

    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation id = super.getKey(value);
        return id == null ? defaultKey : id;
    }

    @Override
    public T get(@Nullable ResourceLocation id) {
        T value = super.get(id);
        return value == null && defaultValue != null ? defaultValue.value() : value;
    }

    @Override
    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(super.get(id));
    }

    @Override
    public T byId(int id) {
        T value = super.byId(id);
        return value == null && defaultValue != null ? defaultValue.value() : value;
    }
}
