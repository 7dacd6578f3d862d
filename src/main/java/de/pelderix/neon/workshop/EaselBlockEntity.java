/*
 * Block entity that stores one pinned pattern stack plus a preview width and height, keeping the
 * sizes clamped to 1–16 by 1–8 on every write and every load. Package callers pin, rewrite or
 * unpin, and every mutation ends in changed(), which marks the entity dirty and, on the server,
 * sends a block update whose tag is built from saveAdditional through saveCustomOnly.
 */
package de.pelderix.neon.workshop;

import de.pelderix.neon.design.DesignComponents;
import de.pelderix.neon.logic.SignDesign;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The easel: holds one pinned pattern and the size it is previewed at.
 * <p>
 * Deliberately thin — storage and display only.
 */
public class EaselBlockEntity extends BlockEntity {
    public static final int DEFAULT_WIDTH = 3;
    public static final int DEFAULT_HEIGHT = 1;

    private ItemStack pattern = ItemStack.EMPTY;
    private int previewWidth = DEFAULT_WIDTH;
    private int previewHeight = DEFAULT_HEIGHT;

    public EaselBlockEntity(BlockPos pos, BlockState state) {
        super(WorkshopContent.EASEL_ENTITY.get(), pos, state);
    }

    public ItemStack pattern() {
        return pattern;
    }

    public boolean hasPattern() {
        return !pattern.isEmpty();
    }

    /**
     * A stack without the design component, the empty stack included, reads as SignDesign.DEFAULT.
     */
    public SignDesign design() {
        SignDesign d = pattern.get(DesignComponents.DESIGN.get());
        return d == null ? SignDesign.DEFAULT : d;
    }

    public int previewWidth() {
        return previewWidth;
    }

    public int previewHeight() {
        return previewHeight;
    }

    // ---- content ----------------------------------------------------------

    void pin(ItemStack one) {
        // Stores a one-item copy, so later writes never touch the caller's stack or its count.
        pattern = one.copyWithCount(1);
        changed();
    }

    ItemStack unpin() {
        // Hands back the stored stack itself and replaces it with EMPTY, so the caller takes
        // ownership of it.
        ItemStack out = pattern;
        pattern = ItemStack.EMPTY;
        changed();
        return out;
    }

    /**
     * Adjusts the pattern and the preview size together; does nothing while no pattern is pinned.
     */
    void write(SignDesign design, int width, int height) {
        if (pattern.isEmpty()) {
            return;
        }
        pattern.set(DesignComponents.DESIGN.get(), design);
        // Sizes are clamped here even after callers clamp to config limits, so the smaller bound
        // wins: width 20 with a config maximum of 24 stores 16.
        previewWidth = Mth.clamp(width, 1, 16);
        previewHeight = Mth.clamp(height, 1, 8);
        changed();
    }

    private void changed() {
        setChanged();
        if (level != null && !level.isClientSide) {
            // UPDATE_CLIENTS sends the change to clients; the same state is passed twice because
            // the block itself did not change.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // ---- persistence ------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (!pattern.isEmpty()) {
            // An empty pattern writes no key, which loadAdditional reads back as EMPTY.
            tag.put("pattern", pattern.save(registries));
        }
        tag.putInt("preview_width", previewWidth);
        tag.putInt("preview_height", previewHeight);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A pattern that fails to parse becomes EMPTY rather than failing the load.
        pattern = tag.contains("pattern")
            ? ItemStack.parse(registries, tag.getCompound("pattern")).orElse(ItemStack.EMPTY)
            : ItemStack.EMPTY;
        // Saved sizes are clamped again, so a hand-edited 40 loads as 16, and a missing key falls
        // back to the default.
        previewWidth = tag.contains("preview_width") ? Mth.clamp(tag.getInt("preview_width"), 1, 16)
            : DEFAULT_WIDTH;
        previewHeight = tag.contains("preview_height") ? Mth.clamp(tag.getInt("preview_height"), 1, 8)
            : DEFAULT_HEIGHT;
    }

    @Override
    public boolean onlyOpCanSetNbt() {
        // Only operators may apply this entity's data from item data.
        return true;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
