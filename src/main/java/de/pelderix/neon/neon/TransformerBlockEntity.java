/*
 * Holds one transformer's settings (redstone mode and channel config) and derives its on/off state
 * from the neighbouring redstone signal, storing it in the block's LIT property. Menu button ids
 * come in through press, which builds a new setting and hands it to setRedstone or setChannels. On
 * the server those setters mark the entity dirty, play a click, push the new state to clients and
 * re-run update, which may flip LIT and touches the nearby signs. The data view reads the live
 * fields for the menu, and the same fields are written to NBT for saving and for client sync.
 */
package de.pelderix.neon.neon;

import de.pelderix.neon.logic.Channels;
import de.pelderix.neon.registry.NeonSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The transformer's state: redstone mode, channel config, the
 * on/off state (the LIT blockstate), and a {@link ContainerData} view
 * the menu syncs.
 *
 * <p>The channel config is saved through the same codec
 * ({@code NeonCodecs.CHANNELS}) used elsewhere, so there is one
 * serialization path.</p>
 */
public class TransformerBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Both fields are written by saveAdditional, so a client copy receives them through the update
     * tag as well as the server copy holding them.
     */
    private RedstoneMode redstone = RedstoneMode.ON;
    private Channels.Config channels = Channels.Config.DEFAULT;

    public TransformerBlockEntity(BlockPos pos, BlockState state) {
        super(NeonContent.TRANSFORMER_ENTITY.get(), pos, state);
    }

    public RedstoneMode redstone() { return redstone; }

    public Channels.Config channels() { return channels; }

    /**
     * This reads the LIT blockstate rather than a field, so it reports whatever update last wrote;
     * it can lag the redstone mode until update runs.
     */
    public boolean active() { return getBlockState().getValue(TransformerBlock.LIT); }

    /** Settings change by the menu's button clicks. */
    public void setRedstone(RedstoneMode mode) {
        // Returning early on an unchanged value means a click that changes nothing marks nothing
        // dirty, plays no sound and touches no signs.
        if (mode == redstone) return;
        redstone = mode;
        settingsChanged();
    }

    public void setChannels(Channels.Config config) {
        if (config.equals(channels)) return;
        channels = config;
        settingsChanged();
    }

    private void settingsChanged() {
        // Marking dirty happens on both sides, but the sound, the client push and the re-derive
        // below run only on the server.
        setChanged();
        if (level == null || level.isClientSide) return;
        level.playSound(null, worldPosition, NeonSounds.TRANSFORMER_CLICK.get(),
                SoundSource.BLOCKS, 0.5f, 1.2f);
        BlockState state = getBlockState();
        // With UPDATE_ALL, clients get this entity's update packet again, so their copies and any
        // open screen pick up the new settings.
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        // Forcing makes the signs around get touched even when LIT stays the same, because the
        // channel config can change without the on-state changing.
        update(true);
    }

    /** Re-derives the on-state from redstone. Only a change touches the
     *  blockstate; the signs around are touched on a change or when
     *  forced. */
    public void update(boolean force) {
        // Nothing to do without a level, or on the client.
        if (level == null || level.isClientSide) return;
        // The redstone mode maps "has a neighbour signal" to on or off, so an inverted mode can
        // leave the transformer on with no power.
        boolean on = redstone.active(level.hasNeighborSignal(worldPosition));
        BlockState state = getBlockState();
        boolean changed = state.getValue(TransformerBlock.LIT) != on;
        if (changed) {
            // Only UPDATE_CLIENTS is passed, so this sends the new LIT to clients without
            // triggering neighbour block updates; the pitch is 1.0 for switching on and 0.85 for
            // off.
            level.setBlock(worldPosition, state.setValue(TransformerBlock.LIT, on), Block.UPDATE_CLIENTS);
            level.playSound(null, worldPosition, NeonSounds.TRANSFORMER_CLICK.get(),
                    SoundSource.BLOCKS, 0.6f, on ? 1.0f : 0.85f);
        }
        if (changed || force) NeonWiring.touchSignsAround(level, worldPosition);
    }

    /** The menu's buttons. Returns whether the id was a button. */
    public boolean press(int button) {
        // Every new Config is built from this one snapshot, so each button changes exactly one
        // field and keeps the other three.
        var c = channels;
        switch (button) {
            case BUTTON_REDSTONE -> setRedstone(redstone.next());
            // The mode advances by ordinal and wraps: the last mode goes back to ordinal 0.
            case BUTTON_MODE -> setChannels(new Channels.Config(
                    Channels.Mode.values()[(c.mode().ordinal() + 1) % Channels.Mode.values().length],
                    c.channels(), c.flashTicks(), c.stepTicks()));
            case BUTTON_CHANNELS -> {
                // The count goes up by one and wraps past 4 to the mode's minimum: in CHASE, 3
                // becomes 4, 4 becomes 2 and 1 becomes 2; in other modes, 4 becomes 1.
                int min = c.mode() == Channels.Mode.CHASE ? 2 : 1;
                int n = c.channels() >= Channels.MAX_CHANNELS ? min : c.channels() + 1;
                setChannels(new Channels.Config(c.mode(), n, c.flashTicks(), c.stepTicks()));
            }
            // Flash ticks move by FLASH_STEP (10) per click and step ticks by 1; press itself
            // applies no bounds.
            case BUTTON_FLASH_UP -> setChannels(new Channels.Config(c.mode(), c.channels(), c.flashTicks() + FLASH_STEP, c.stepTicks()));
            case BUTTON_FLASH_DOWN -> setChannels(new Channels.Config(c.mode(), c.channels(), c.flashTicks() - FLASH_STEP, c.stepTicks()));
            case BUTTON_STEP_UP -> setChannels(new Channels.Config(c.mode(), c.channels(), c.flashTicks(), c.stepTicks() + 1));
            case BUTTON_STEP_DOWN -> setChannels(new Channels.Config(c.mode(), c.channels(), c.flashTicks(), c.stepTicks() - 1));
            // An unknown id changes nothing and returns false; known ids return true even when the
            // setter sees no change.
            default -> { return false; }
        }
        return true;
    }

    /**
     * These ids must match the case labels in press, since the menu forwards its button id to
     * press unchanged.
     */
    public static final int BUTTON_REDSTONE = 0,
            BUTTON_MODE = 1, BUTTON_CHANNELS = 2;
    public static final int BUTTON_FLASH_UP = 3, BUTTON_FLASH_DOWN = 4;
    public static final int BUTTON_STEP_UP = 5, BUTTON_STEP_DOWN = 6;
    public static final int FLASH_STEP = 10;

    /** Screen ↔ server state, six ints: redstone ordinal, mode ordinal,
     *  channels, flash ticks, step ticks, on. */
    final ContainerData data = new ContainerData() {
        @Override
        public int get(int i) {
            return switch (i) {
                case 0 -> redstone.ordinal();
                case 1 -> channels.mode().ordinal();
                case 2 -> channels.channels();
                case 3 -> channels.flashTicks();
                case 4 -> channels.stepTicks();
                case 5 -> active() ? 1 : 0;
                default -> 0;
            };
        }
        public void set(int i, int value) { /* read-only */ }
        public int getCount() { return TransformerMenu.DATA; }
    };

    // ---- MenuProvider -----------------------------------------------

    @Override
    public Component getDisplayName() {
        // The title is the block's own name, so it follows the block's translation.
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The server-side menu gets this live data view, so its data slots always reflect the
        // entity's current state.
        return new TransformerMenu(id, worldPosition, data);
    }

    // ---- persistence -------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("redstone", redstone.id());
        // If encoding fails, the "channels" key is left out, and loadAdditional then falls back to
        // the default config.
        NeonCodecs.CHANNELS.encodeStart(NbtOps.INSTANCE, channels)
                .ifSuccess(t -> tag.put("channels", t));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Parsing the stored id is left to RedstoneMode.byId.
        redstone = RedstoneMode.byId(tag.getString("redstone"));
        // A missing key or a failed parse both give Channels.Config.DEFAULT, so a corrupt tag
        // resets the channels rather than failing the load.
        channels = tag.contains("channels")
                ? NeonCodecs.CHANNELS.parse(NbtOps.INSTANCE, tag.get("channels"))
                        .result().orElse(Channels.Config.DEFAULT)
                : Channels.Config.DEFAULT;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client update tag is built by saveAdditional, so clients receive exactly the fields
        // that are saved.
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries getUpdateTag's contents and is what sendBlockUpdated delivers to
        // clients.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
