/*
 * Backs the bench screen: the bench's nine slots first, then the player's inventory and hotbar, all
 * placed inside the screen's 230 by 232 panel. On the server the slots wrap the bench entity's own
 * handler; on the client the factory builds an empty handler with the same slot rules, which the
 * menu's slot sync fills in. Shift-clicking moves stacks between the bench and the inventory, and
 * the slot rules of NeonBenchBlockEntity.accepts decide which bench slot takes what.
 */
package de.pelderix.neon.neon;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The bench's screen state: its slots and its position. Bending itself does not go through the
 * menu but through the {@code Bend} payload, which checks that this menu is open at the bench.
 */
public class NeonBenchMenu extends AbstractContainerMenu {
    /**
     * Slot rows in screen pixels: the bench row sits under the tool buttons, level with the Bend
     * button, and the inventory sits under the screen's inventory label at y 140.
     */
    private static final int BENCH_Y = 108;
    private static final int INVENTORY_Y = 152;
    private static final int HOTBAR_Y = 210;
    private static final int LEFT = 8;

    private final BlockPos pos;
    private final ItemStackHandler items;

    NeonBenchMenu(int id, Inventory inventory, BlockPos pos, ItemStackHandler items) {
        super(NeonContent.NEON_BENCH_MENU.get(), id);
        this.pos = pos;
        this.items = items;
        // The bench slots come first, so menu slot i is bench slot i for i below SLOTS; the
        // screen counts materials from exactly these.
        for (int i = 0; i < NeonBenchBlockEntity.SLOTS; i++) {
            addSlot(new SlotItemHandler(items, i, LEFT + i * 18, BENCH_Y));
        }
        // Inventory indices 9 to 35 are the three main rows, 0 to 8 the hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, 9 + row * 9 + col, LEFT + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, LEFT + col * 18, HOTBAR_Y));
        }
    }

    /** Client-side factory: reads the position from the buffer. */
    public static NeonBenchMenu client(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // The client handler applies the bench's own slot rules, so shift-clicks predicted on the
        // client land where the server puts them.
        ItemStackHandler items = new ItemStackHandler(NeonBenchBlockEntity.SLOTS) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return NeonBenchBlockEntity.accepts(slot, stack);
            }
        };
        return new NeonBenchMenu(id, inventory, buf.readBlockPos(), items);
    }

    public BlockPos pos() {
        return pos;
    }

    /** The bench slots: on the server the bench's own handler, on the client its synced copy. */
    public ItemStackHandler items() {
        return items;
    }

    /** Moves a stack from the bench into the inventory, or from the inventory into a bench slot that takes it. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        int bench = NeonBenchBlockEntity.SLOTS;
        if (index < bench) {
            // Out of the bench, filling the hotbar end first as vanilla containers do.
            if (!moveItemStackTo(stack, bench, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, bench, false)) {
            // No bench slot accepts it: tubes, filled canisters, bone meal and dyes only.
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Nothing moved, so the caller stops repeating the shift-click.
        if (stack.getCount() == before.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.level().getBlockEntity(pos) instanceof NeonBenchBlockEntity
                && player.canInteractWithBlock(pos, 4);
    }
}
