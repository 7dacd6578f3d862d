/*
 * Runs a one-slot canister filler. An empty canister in the slot gains progress from cranks, or on
 * every server tick from FE paid out of an internal buffer. When progress reaches FILL_TICKS, the
 * canister is swapped for one holding the selected gas. The slot, buffer, gas and progress are
 * shared state that is saved to NBT and mirrored to clients through sync and the update tag.
 * Automation gets a filtered view of the same slot, while slot() exposes it unfiltered.
 */
package de.pelderix.neon.neon;

import de.pelderix.neon.logic.NeonColors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Fills an empty gas canister with the selected gas. Work comes from two sources:
 * <ul>
 *   <li><b>Cranking</b> - {@value #CRANK_TICKS} ticks of progress per crank, at most once every
 *       {@value #CRANK_COOLDOWN} ticks.</li>
 *   <li><b>Feeding</b> - {@value #FE_PER_TICK} FE per tick of progress, out of a {@value #CAPACITY} FE
 *       buffer that can be filled but not drained from outside.</li>
 * </ul>
 * After {@value #FILL_TICKS} ticks of progress the empty canister is replaced by a filled one.
 */
public class GasCondenserBlockEntity extends BlockEntity {

    /** Ticks of work for one canister - two minutes when fed continuously. */
    public static final int FILL_TICKS = 2 * 60 * 20;
    /** FE drawn from the buffer for each tick of work. */
    public static final int FE_PER_TICK = 20;
    /** Size of the energy buffer. */
    public static final int CAPACITY = 10_000;

    /** Ticks of progress one crank adds. */
    public static final int CRANK_TICKS = 20;
    /** Minimum ticks between two cranks. */
    public static final int CRANK_COOLDOWN = 10;

    /** One slot holding a single canister. */
    private final ItemStackHandler slot = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int i, ItemStack stack) {
            return stack.getItem() instanceof GasCanisterItem;
        }

        @Override
        public int getSlotLimit(int i) {
            return 1;
        }

        @Override
        protected void onContentsChanged(int i) {
            // progress belongs to the empty canister being filled; anything else in the slot resets it
            if (!getStackInSlot(0).is(NeonContent.GAS_CANISTER.get())) {
                progress = 0;
            }
            // Each slot change marks the entity dirty and, on the server, sends a block update so
            // clients see the new stack.
            sync();
        }
    };

    /** Energy buffer that accepts FE from outside but never hands any out; only {@link #use} spends it. */
    private final class Buffer extends EnergyStorage {
        Buffer() {
            // Capacity and max receive are both CAPACITY and max extract is 0, so outside code can
            // fill the whole buffer in one call while extractEnergy gives nothing.
            super(CAPACITY, CAPACITY, 0);
        }

        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            int got = super.receiveEnergy(amount, simulate);
            if (got > 0 && !simulate) {
                GasCondenserBlockEntity.this.setChanged();
            }
            return got;
        }

        /** Takes {@code amount} FE for a finished tick, or nothing - a tick is never half-paid for. */
        boolean use(int amount) {
            if (energy < amount) {
                return false;
            }
            // Writes the inherited energy field directly, bypassing the zero extract limit.
            // Marking the entity dirty is left to advance, which serverTick calls right after a
            // successful use.
            energy -= amount;
            return true;
        }
    }

    private final Buffer energy = new Buffer();

    /** The slot as automation sees it: only empty canisters go in, only filled ones come out. */
    private final IItemHandler automation = new IItemHandler() {
        @Override
        public int getSlots() {
            return 1;
        }

        @Override
        public ItemStack getStackInSlot(int i) {
            return slot.getStackInSlot(0);
        }

        @Override
        public ItemStack insertItem(int i, ItemStack stack, boolean simulate) {
            // Only the empty canister is accepted; filled canisters and other items are handed
            // back whole.
            return stack.is(NeonContent.GAS_CANISTER.get()) ? slot.insertItem(0, stack, simulate) : stack;
        }

        /** Only a filled canister can be taken out; an empty one stays until it is filled. */
        @Override
        public ItemStack extractItem(int i, int amount, boolean simulate) {
            // An empty slot or an empty canister gives EMPTY whatever amount is asked for.
            return GasCanisterItem.gasOf(slot.getStackInSlot(0)) != null
                    ? slot.extractItem(0, amount, simulate)
                    : ItemStack.EMPTY;
        }

        @Override
        public int getSlotLimit(int i) {
            return 1;
        }

        @Override
        public boolean isItemValid(int i, ItemStack stack) {
            return stack.is(NeonContent.GAS_CANISTER.get());
        }
    };

    /** The gas this condenser fills canisters with; changed by {@link #cycleGas}. */
    private NeonColors.Gas gas = NeonColors.Gas.NEON;
    /** Work on the canister in {@link #slot}, in ticks. */
    private int progress;
    /** Game time of the last crank - a crank inside {@link #CRANK_COOLDOWN} does nothing. */
    private long lastCrank = Long.MIN_VALUE / 2;

    public GasCondenserBlockEntity(BlockPos pos, BlockState state) {
        super(NeonContent.GAS_CONDENSER_ENTITY.get(), pos, state);
    }

    public ItemStackHandler slot() {
        return slot;
    }

    /** What hoppers, cables and other automation should see. */
    public IItemHandler automation() {
        return automation;
    }

    public IEnergyStorage energy() {
        return energy;
    }

    public NeonColors.Gas gas() {
        return gas;
    }

    public int progress() {
        return progress;
    }

    /** Whether there is an empty canister in the slot to fill. */
    public boolean filling() {
        return slot.getStackInSlot(0).is(NeonContent.GAS_CANISTER.get());
    }

    /** Switches to the next gas and restarts progress. */
    public void cycleGas() {
        // Steps to the next constant in declaration order, wrapping from the last back to the
        // first. Any work done so far is discarded.
        gas = NeonColors.Gas.values()[(gas.ordinal() + 1) % NeonColors.Gas.values().length];
        progress = 0;
        sync();
    }

    /**
     * Adds one crank's worth of progress if a canister is filling and the cooldown has passed.
     *
     * @return whether the crank took effect
     */
    public boolean crank(long gameTime) {
        // lastCrank starts at half of Long.MIN_VALUE, so gameTime - lastCrank is huge but does not
        // overflow, and the first crank passes the cooldown. Example: a crank at time 100 is
        // accepted, one at 105 is refused (5 < 10), and one at 110 is accepted.
        if (!filling() || gameTime - lastCrank < CRANK_COOLDOWN) {
            return false;
        }
        lastCrank = gameTime;
        // With FILL_TICKS at 2400 and 20 per crank, cranking alone needs 120 accepted cranks, at
        // most one every 10 ticks.
        advance(CRANK_TICKS);
        return true;
    }

    /** Runs one tick of powered work from the buffer and keeps the block's WORKING state up to date. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, GasCondenserBlockEntity be) {
        // Energy is only drawn while an empty canister is in the slot. At 20 FE per tick, a full
        // 2400-tick fill costs 48,000 FE, so a full 10,000 FE buffer covers 500 ticks.
        boolean working = be.filling() && be.energy.use(FE_PER_TICK);
        if (working) {
            be.advance(1);
        }

        // a recent crank keeps the block shown as working
        boolean cranked = be.filling() && level.getGameTime() - be.lastCrank < CRANK_TICKS;

        // filling() is read again after advance, so on the tick a canister completes neither
        // condition holds and the block stops showing as working. A crank keeps it showing for 20
        // ticks.
        boolean show = working || cranked;
        // The state is only rewritten when it differs, so steady running sends no block updates.
        if (state.getValue(GasCondenserBlock.WORKING) != show) {
            level.setBlock(pos, state.setValue(GasCondenserBlock.WORKING, show), Block.UPDATE_CLIENTS);
        }
    }

    private void advance(int ticks) {
        this.progress += ticks;
        // Surplus progress is dropped: at 2390 a crank makes 2410, which resets to 0 rather than
        // carrying 10 over.
        if (this.progress >= FILL_TICKS) {
            this.progress = 0;
            // setStackInSlot fires the slot's onContentsChanged, which sees a filled canister,
            // leaves progress at 0 and syncs to clients.
            slot.setStackInSlot(0, new ItemStack(NeonContent.canister(gas).get()));
        }
        setChanged();
    }

    private void sync() {
        setChanged();
        // On the client, or before the entity has a level, only the dirty flag is set. On the
        // server, the same state is passed as old and new to force an update packet.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("slot", slot.serializeNBT(registries));
        tag.put("energy", energy.serializeNBT(registries));
        tag.putString("gas", gas.id());
        tag.putInt("progress", progress);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("slot")) {
            slot.deserializeNBT(registries, tag.getCompound("slot"));
        }
        if (tag.contains("energy")) {
            energy.deserializeNBT(registries, tag.get("energy"));
        }
        gas = NeonCodecs.named(NeonColors.Gas.values(), tag.getString("gas"), NeonColors.Gas.NEON);
        // Clamps the stored value into 0..2399, so a negative or oversized value cannot leave
        // progress below zero or finish a canister on the next advance. A missing key reads as 0.
        progress = Math.max(0, Math.min(FILL_TICKS - 1, tag.getInt("progress")));
    }

    /** The slot, FE, the gas and the progress are all sent to the client. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
