/*
 * Stand-in for NeoForge's RegisterEvent: posted on each mod bus once per registry while the host
 * fills registries; registerForHolder puts a value into the event's registry when the keys match.
 */
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    /** Gives the registry's holder for the new entry, or null if the keys differ. */
    @SuppressWarnings("unchecked")
    @Nullable
    <T> Holder.Reference<T> registerForHolder(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        if (this.registryKey != registryKey) return null;
        return Registry.registerForHolder((Registry<T>) registry, name, valueSupplier.get());
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }
}
