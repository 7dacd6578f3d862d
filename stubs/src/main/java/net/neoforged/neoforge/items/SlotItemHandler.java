/*
 * Stand-in for NeoForge's SlotItemHandler: a menu slot backed by one slot of an IItemHandler
 * instead of a Container; placing, taking and stack limits follow the handler's rules.
 */
package net.neoforged.neoforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(new SimpleContainer(0), index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && itemHandler.isItemValid(index, stack);
    }

    @Override
    public ItemStack getItem() {
        return itemHandler.getStackInSlot(index);
    }

    @Override
    public void set(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
        setChanged();
    }

    @Override
    public void setChanged() {
    }

    @Override
    public int getMaxStackSize() {
        return itemHandler.getSlotLimit(index);
    }

    /** How many of this stack the slot could hold, asked of the handler by a simulated insert. */
    @Override
    public int getMaxStackSize(ItemStack stack) {
        ItemStack current = getItem();
        ItemStack maxAdd = stack.copyWithCount(stack.getMaxStackSize());
        if (current.isEmpty()) {
            return maxAdd.getCount() - itemHandler.insertItem(index, maxAdd, true).getCount();
        }
        if (ItemStack.isSameItemSameComponents(current, stack)) {
            return current.getCount() + maxAdd.getCount() - itemHandler.insertItem(index, maxAdd, true).getCount();
        }
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }
}
