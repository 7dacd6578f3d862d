/* Stand-in for Minecraft's player Inventory: 36 main slots (0-8 the hotbar), 4 armour slots and the off hand, as one Container. */
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    /** Adds as much of the stack as fits; what is taken leaves {@code stack}. True when anything was taken. */
    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    /** Like {@link #add(ItemStack)}, trying {@code slot} first (or anywhere for -1). */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        if (slot >= 0 && slot < items.size()) {
            mergeInto(slot, stack);
        }
        if (!stack.isEmpty() && isHotbarSlot(selected) && !items.get(selected).isEmpty()) mergeInto(selected, stack);
        if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(offhand.get(0), stack)) {
            ItemStack there = offhand.get(0);
            int move = Math.min(stack.getCount(), getMaxStackSize(there) - there.getCount());
            if (move > 0) {
                there.grow(move);
                stack.shrink(move);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (!items.get(i).isEmpty()) mergeInto(i, stack);
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) mergeInto(i, stack);
        }
        if (!stack.isEmpty() && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        boolean taken = stack.getCount() < before;
        if (taken) setChanged();
        return taken;
    }

    /** Moves what fits of {@code stack} into main slot {@code slot} (empty, or holding the same item and components). */
    private void mergeInto(int slot, ItemStack stack) {
        if (slot < 0 || slot >= items.size() || stack.isEmpty()) return;
        ItemStack there = items.get(slot);
        if (there.isEmpty()) {
            int move = Math.min(stack.getCount(), getMaxStackSize(stack));
            items.set(slot, stack.split(move));
        } else if (ItemStack.isSameItemSameComponents(there, stack) && there.isStackable()) {
            int move = Math.min(stack.getCount(), getMaxStackSize(there) - there.getCount());
            if (move > 0) {
                there.grow(move);
                stack.shrink(move);
            }
        }
    }

    /** Puts the stack back into the inventory; whatever does not fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        placeItemBackInInventory(stack, true);
    }

    /**
     * Unlike Minecraft, this stub ignores sendPacket, so a server player's client is never sent
     * the updated slot.
     */
    public void placeItemBackInInventory(ItemStack stack, boolean sendPacket) {
        add(stack);
        // Player.drop in this stub only builds the ItemEntity, so the leftover stack is cleared
        // but never enters a level. In Minecraft, a server player's drop adds the entity to the
        // level.
        if (!stack.isEmpty()) player.drop(stack.copyAndClear(), false);
    }

    private NonNullList<ItemStack> compartmentOf(int slot) {
        if (slot < items.size()) return items;
        if (slot < items.size() + armor.size()) return armor;
        return offhand;
    }

    private int indexIn(int slot) {
        if (slot < items.size()) return slot;
        if (slot < items.size() + armor.size()) return slot - items.size();
        return slot - items.size() - armor.size();
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack s : list) {
                if (!s.isEmpty()) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
        return compartmentOf(slot).get(indexIn(slot));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
        ItemStack s = getItem(slot);
        if (s.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack out = s.split(amount);
        if (s.isEmpty()) compartmentOf(slot).set(indexIn(slot), ItemStack.EMPTY);
        setChanged();
        return out;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < 0 || slot >= getContainerSize()) return;
        compartmentOf(slot).set(indexIn(slot), stack);
        setChanged();
    }

    /**
     * Minecraft's Inventory increments a change counter here. This stub does nothing, so the
     * setChanged calls in add, removeItem and setItem record nothing.
     */
    @Override
    public void setChanged() {
    }
}
