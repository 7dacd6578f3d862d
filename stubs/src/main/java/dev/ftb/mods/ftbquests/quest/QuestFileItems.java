/* Stand-in helper (no FTB Quests counterpart): reads and writes the item of a task or reward, given as an item id or an item stack compound. */
package dev.ftb.mods.ftbquests.quest;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class QuestFileItems {
    private QuestFileItems() {
    }

    /** The item under the key; empty when absent or when the id names no item. */
    public static ItemStack read(CompoundTag nbt, String key, HolderLookup.Provider provider) {
        if (nbt.contains(key, Tag.TAG_STRING)) {
            ResourceLocation id = ResourceLocation.tryParse(nbt.getString(key));
            if (id == null) return ItemStack.EMPTY;
            return BuiltInRegistries.ITEM.getOptional(id).map(ItemStack::new).orElse(ItemStack.EMPTY);
        }
        if (nbt.contains(key, Tag.TAG_COMPOUND)) {
            return ItemStack.parse(provider, nbt.getCompound(key)).orElse(ItemStack.EMPTY);
        }
        return ItemStack.EMPTY;
    }

    public static void write(CompoundTag nbt, String key, ItemStack stack, HolderLookup.Provider provider) {
        if (!stack.isEmpty()) nbt.put(key, stack.save(provider));
    }
}
