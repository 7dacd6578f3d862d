/* Stand-in for NeoForge's IItemHandler: slot-based item access for automation (hoppers, pipes, capabilities). */
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    /** The stack in the slot; callers must not modify it. */
    ItemStack getStackInSlot(int slot);

    /** Inserts the stack; returns what is left over (EMPTY when all went in). */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Extracts up to {@code amount} items; returns what was (or would be) taken. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
