/*
 * Stand-in for Minecraft's HopperBlockEntity: five slots that, every 8 ticks while enabled, push one item into the
 * block the hopper faces and pull one from the block above, through a Container there or NeoForge's item capability.
 */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Unlike vanilla's HopperBlockEntity, this stub has no loot table, custom name or menu, never
 * takes in item entities lying above the hopper and finds no container entities such as chest
 * minecarts; it moves items only between block-entity Containers and item-handler capabilities.
 */
public class HopperBlockEntity extends BlockEntity implements Container {
    public static final int MOVE_ITEM_SPEED = 8;
    public static final int HOPPER_CONTAINER_SIZE = 5;

    private NonNullList<ItemStack> items = NonNullList.withSize(HOPPER_CONTAINER_SIZE, ItemStack.EMPTY);
    private int cooldownTime = -1;

    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.HOPPER, pos, state);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items = NonNullList.withSize(HOPPER_CONTAINER_SIZE, ItemStack.EMPTY);
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int slot = entry.getByte("Slot") & 255;
            if (slot < items.size()) items.set(slot, ItemStack.parse(registries, entry).orElse(ItemStack.EMPTY));
        }
        cooldownTime = tag.getInt("TransferCooldown");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            CompoundTag entry = new CompoundTag();
            entry.putByte("Slot", (byte) i);
            list.add(items.get(i).save(registries, entry));
        }
        tag.put("Items", list);
        tag.putInt("TransferCooldown", cooldownTime);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = items.get(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(amount);
        setChanged();
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        setChanged();
    }

    /** The server ticker: counts the cooldown down and, when it runs out, tries to move items. */
    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        hopper.cooldownTime--;
        if (hopper.cooldownTime > 0) return;
        hopper.cooldownTime = 0;
        if (!state.getValue(HopperBlock.ENABLED)) return;
        boolean moved = false;
        if (!hopper.isEmpty()) moved = ejectItems(level, pos, state, hopper);
        if (!hopper.isFull()) moved |= suckInItems(level, pos, hopper);
        if (moved) {
            hopper.cooldownTime = MOVE_ITEM_SPEED;
            hopper.setChanged();
        }
    }

    private boolean isFull() {
        for (ItemStack stack : items) {
            if (stack.isEmpty() || stack.getCount() < stack.getMaxStackSize()) return false;
        }
        return true;
    }

    private static boolean ejectItems(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        Direction facing = state.getValue(HopperBlock.FACING);
        BlockPos targetPos = pos.relative(facing);
        Direction side = facing.getOpposite();
        for (int slot = 0; slot < hopper.getContainerSize(); slot++) {
            ItemStack stack = hopper.getItem(slot);
            if (stack.isEmpty()) continue;
            ItemStack one = stack.copyWithCount(1);
            ItemStack rest = insert(level, targetPos, side, one);
            if (rest == null) return false;
            if (rest.isEmpty()) {
                stack.shrink(1);
                return true;
            }
        }
        return false;
    }

    private static boolean suckInItems(Level level, BlockPos pos, HopperBlockEntity hopper) {
        BlockPos sourcePos = pos.above();
        if (level.getBlockEntity(sourcePos) instanceof Container source) {
            for (int slot = 0; slot < source.getContainerSize(); slot++) {
                ItemStack stack = source.getItem(slot);
                // Vanilla also asks a WorldlyContainer whether the slot can be taken through its
                // bottom face; this stub checks only canTakeItem.
                if (stack.isEmpty() || !source.canTakeItem(hopper, slot, stack)) continue;
                ItemStack one = stack.copyWithCount(1);
                if (addItem(hopper, one).isEmpty()) {
                    source.removeItem(slot, 1);
                    source.setChanged();
                    return true;
                }
            }
            return false;
        }
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, sourcePos, Direction.DOWN);
        if (handler == null) return false;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack simulated = handler.extractItem(slot, 1, true);
            if (simulated.isEmpty()) continue;
            if (addItem(hopper, simulated.copy()).isEmpty()) {
                handler.extractItem(slot, 1, false);
                return true;
            }
        }
        return false;
    }

    /** Inserts into the block at {@code pos} from {@code side}; null when there is nothing there to insert into. */
    private static ItemStack insert(Level level, BlockPos pos, Direction side, ItemStack stack) {
        // For a Container the side is not used, so a WorldlyContainer's per-face slot rules, which
        // vanilla applies, are skipped here.
        if (level.getBlockEntity(pos) instanceof Container container) return addItem(container, stack);
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side);
        if (handler == null) return null;
        ItemStack rest = stack;
        for (int slot = 0; slot < handler.getSlots() && !rest.isEmpty(); slot++) {
            rest = handler.insertItem(slot, rest, false);
        }
        return rest;
    }

    /** Puts as much of {@code stack} as fits into the container; returns what is left. */
    public static ItemStack addItem(Container container, ItemStack stack) {
        for (int slot = 0; slot < container.getContainerSize() && !stack.isEmpty(); slot++) {
            if (!container.canPlaceItem(slot, stack)) continue;
            ItemStack there = container.getItem(slot);
            if (there.isEmpty()) {
                int n = Math.min(stack.getCount(), container.getMaxStackSize(stack));
                // Vanilla gives a hopper that was empty before this insert a fresh transfer
                // cooldown; this stub sets none.
                container.setItem(slot, stack.split(n));
            } else if (ItemStack.isSameItemSameComponents(there, stack)) {
                int room = Math.min(there.getMaxStackSize(), container.getMaxStackSize(there)) - there.getCount();
                int n = Math.min(room, stack.getCount());
                if (n > 0) {
                    there.grow(n);
                    stack.shrink(n);
                    container.setChanged();
                }
            }
        }
        return stack;
    }
}
