/* Stand-in for Minecraft's InventoryMenu: the player's own menu (2x2 grid, armour, inventory, off hand) and the block atlas id. */
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's InventoryMenu, slots 0-4 here are plain slots over a SimpleContainer, with no
 * crafting result, and the armour slots accept any item. Quick-moving never equips armour.
 */
public class InventoryMenu extends AbstractContainerMenu {
    public static final int CONTAINER_ID = 0;
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    public final boolean active;
    private final Player owner;

    /** Slots 0-4 are the result and the 2x2 grid (no crafting yet), 5-8 armour, 9-44 the inventory, 45 the off hand. */
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, CONTAINER_ID);
        this.active = active;
        this.owner = owner;
        SimpleContainer craft = new SimpleContainer(5);
        for (int i = 0; i < 5; i++) {
            addSlot(new Slot(craft, i, i == 0 ? 154 : 98 + (i - 1) % 2 * 18, i == 0 ? 28 : 18 + (i - 1) / 2 * 18));
        }
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = index >= 9 && index < 36 ? moveItemStackTo(stack, 36, 45, false)
                : index >= 36 && index < 45 ? moveItemStackTo(stack, 9, 36, false)
                : moveItemStackTo(stack, 9, 45, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
