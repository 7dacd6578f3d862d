/* Stand-in for Minecraft's ItemProperties: the model properties registered per item, read when item overrides are resolved. */
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new IdentityHashMap<>();

    private ItemProperties() {
    }

    public static synchronized void register(Item item, ResourceLocation name, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, property);
    }

    @Nullable
    public static synchronized ItemPropertyFunction getProperty(ItemStack stack, ResourceLocation name) {
        // Only per-item properties are looked up. Minecraft first answers generic properties such
        // as damage, damaged and lefthanded; in this stub those names give null.
        Map<ResourceLocation, ItemPropertyFunction> forItem = PROPERTIES.get(stack.getItem());
        return forItem == null ? null : forItem.get(name);
    }
}
