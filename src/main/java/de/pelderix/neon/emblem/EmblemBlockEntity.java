/*
 * Holds the one item shown on a relief. put stores a one-item copy of the offered stack, take hands
 * the stored stack back and leaves the entity empty, and each that changes the item ends in
 * changed(), which marks the entity dirty and, on the server, sends a block update so the renderer
 * sees the new item. The item is saved under "item" and the client update tag is built from the
 * same save. It is not a Container and registers no item capability, so hoppers and pipes cannot
 * reach the item.
 */
package de.pelderix.neon.emblem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The item an emblem or plaque holds. Every cell of a relief has one, but only the controller's is
 * used: {@link ReliefBlock#holder} finds it from any member cell.
 */
public class EmblemBlockEntity extends BlockEntity {

	/**
	 * Always a single item or EMPTY; put copies with a count of one, so the caller's stack is
	 * never shared.
	 */
	private ItemStack item = ItemStack.EMPTY;

	public EmblemBlockEntity(BlockPos pos, BlockState state) {
		super(EmblemContent.EMBLEM_ENTITY.get(), pos, state);
	}

	public boolean isEmpty() {
		return this.item.isEmpty();
	}

	/** The held item, EMPTY when there is none; callers only read it. */
	public ItemStack item() {
		return this.item;
	}

	/**
	 * Stores a one-item copy of {@code stack}. Refused, with nothing stored, when an item is held
	 * already or the stack is empty; the caller takes the item out of the hand.
	 */
	public boolean put(ItemStack stack) {
		if (!this.isEmpty() || stack.isEmpty()) return false;
		// Only the copy is kept, so shrinking the hand afterwards cannot change what is shown.
		this.item = stack.copyWithCount(1);
		this.changed();
		return true;
	}

	/** Hands back the held item and leaves the entity empty; EMPTY when nothing was held. */
	public ItemStack take() {
		ItemStack out = this.item;
		this.item = ItemStack.EMPTY;
		// An empty entity stays as it is, so taking from it sends no block update.
		if (!out.isEmpty()) this.changed();
		return out;
	}

	private void changed() {
		this.setChanged();
		if (this.level != null && !this.level.isClientSide) {
			// UPDATE_CLIENTS sends the change to clients; the block state itself did not change.
			this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_CLIENTS);
		}
	}

	// ---- persistence ------------------------------------------------------------------------

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		// An empty entity writes no key, which loadAdditional reads back as EMPTY.
		if (!this.item.isEmpty()) tag.put("item", this.item.save(registries));
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		// A missing key, or an item that no longer parses, loads as EMPTY rather than failing the
		// chunk; a saved count above one is cut back to the single item an emblem holds.
		this.item = tag.contains("item")
				? ItemStack.parse(registries, tag.getCompound("item")).map(s -> s.copyWithCount(1)).orElse(ItemStack.EMPTY)
				: ItemStack.EMPTY;
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// Clients get the saved fields, so the renderer and Jade read the same item as the server.
		return this.saveCustomOnly(registries);
	}

	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}
}
