/*
 * The grid controller that decides whether an electric sign is lit, and then pushes that verdict
 * onto all parts and to clients. Each server tick, light boxes that are not on redstone pay an
 * energy draw from their buffer. Then evaluate runs at once when the sign is marked dirty, and
 * otherwise every `CHECK_TICKS`. Evaluation finds the whole grid and takes power from an adjacent
 * lit transformer for transformer-powered kinds, or else from redstone or the paid energy. apply
 * then rewrites the part states when needed. Only `lit`, `channels` and the stored energy are
 * persisted, and only `lit` and `channels` go to clients.
 */
package de.pelderix.neon.electric;

import de.pelderix.neon.config.ServerConfig;
import de.pelderix.neon.logic.Channels;
import de.pelderix.neon.logic.ElectricLight;
import de.pelderix.neon.neon.NeonAccess;
import de.pelderix.neon.neon.NeonCodecs;
import de.pelderix.neon.registry.NeonSystem;
import de.pelderix.neon.sign.SignControllerBlockEntity;
import de.pelderix.neon.sign.SignPlane;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * The controller's block entity for an electric sign: decides whether the sign
 * is powered, holds the light box's energy buffer and writes {@code lit} onto
 * every part of the grid.
 */
public class ElectricSignBlockEntity extends SignControllerBlockEntity implements de.pelderix.neon.neon.NeonAccess.AnimatedLight {

    /** Ticks between evaluations when nothing marked the sign dirty. */
    public static final int CHECK_TICKS = 10;

    /** Whether the sign is currently burning; synced to clients. */
    private boolean lit;
    /** Channels of the driving transformer; default unless transformer-powered and lit. */
    private Channels.Config channels = Channels.Config.DEFAULT;

    /**
     * Energy buffer for light boxes: 10 000 FE capacity, up to 1000 FE received
     * per call, no extraction.
     */
    private final class Buffer extends EnergyStorage {
        /**
         * Capacity 10 000, at most 1000 per insert, and 0 extraction, so outside code cannot drain
         * the buffer.
         */
        Buffer() {
            super(ElectricLight.LIGHTBOX_BUFFER, ElectricLight.LIGHTBOX_MAX_RECEIVE, 0);
        }

        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            // setChanged is called only for a real, non-simulated insert that stored something, so
            // the chunk is saved with the new amount.
            int got = super.receiveEnergy(amount, simulate);
            if (got > 0 && !simulate) setChanged();
            return got;
        }

        /**
         * The draw is all-or-nothing: with 30 stored and a draw of 40 it returns false and 30
         * stays stored.
         */
        boolean use(int amount) {
            if (energy < amount) return false;
            energy -= amount;
            setChanged();
            return true;
        }

        void set(int amount) {
            // Used on load, this clamps a stored value into 0 to 10 000 without marking the entity
            // changed.
            energy = Math.max(0, Math.min(capacity, amount));
        }
    }

    private final Buffer energy = new Buffer();

    /** Forces a full evaluation on the next tick. Starts true because it is not
     *  saved, so a loaded sign re-evaluates right away. */
    private boolean dirty = true;
    /**
     * The game time at which the next periodic evaluation is due when nothing has marked the sign
     * dirty.
     */
    private long nextCheck;
    /** Transformers next to the grid, re-found on every full evaluation. */
    private List<BlockPos> transformers;
    /** The last redstone verdict, kept apart from the energy one. */
    private boolean redstone;
    /**
     * Whether the last per-tick draw from the buffer was paid. It is cleared when redstone takes
     * over.
     */
    private boolean fe;
    /** Light level the blockstates were last written for; a change forces a
     *  relight even when no state changes. */
    private int appliedLevel = -1;
    /** Rectangle of the grid at the last write. */
    private long appliedRect = -1;

    public ElectricSignBlockEntity(BlockPos pos, BlockState state) {
        super(ElectricContent.SIGN_ENTITY.get(), pos, state);
    }

    public ElectricKind kind() {
        // Falls back to `BULB_LETTERS` when the current state's block is not an ElectricSignBlock.
        return getBlockState().getBlock() instanceof ElectricSignBlock b ? b.kind() : ElectricKind.BULB_LETTERS;
    }

    @Override
    public boolean lit() {
        return lit;
    }

    /** The channels the driving transformer calls for. */
    public Channels.Config channels() {
        return channels;
    }

    public long seed() {
        // The seed comes only from the position, so it is the same after reloads and on every
        // client.
        return Channels.mix(worldPosition.asLong());
    }

    @Override
    public boolean animatesNow() {
        return lit && channels.animates();
    }

    public IEnergyStorage energy() {
        return energy;
    }

    public int energyStored() {
        return energy.getEnergyStored();
    }

    /** Requests a full evaluation on the next tick. */
    public void markDirty() {
        dirty = true;
    }

    /** Server tick of the controller. */
    void tickServer() {
        // The inherited serverTick runs first on every tick, before the power logic.
        serverTick();
        Level l = level;
        if (l == null || l.isClientSide) return;

        // Light boxes not on redstone draw from the buffer every tick.
        if (kind() == ElectricKind.LIGHTBOX && !redstone) {
            // The draw scales with the grid's area, so a 3×2 grid asks for lightboxDraw(6). With
            // the electric system off the draw is never paid. Only a change in the paid result
            // forces an immediate evaluation.
            boolean paid = NeonSystem.ELECTRIC.enabled()
                    && payLightboxTick();
            if (paid != fe) {
                fe = paid;
                dirty = true;
            }
        }

        long now = l.getGameTime();
        // Without a dirty flag this evaluates at most once every 10 ticks. `full` is true only for
        // dirty evaluations, and it decides whether the transformer list is scanned again.
        if (!dirty && now < nextCheck) return;
        boolean full = dirty;
        dirty = false;
        nextCheck = now + CHECK_TICKS;
        evaluate(full);
    }

    /**
     * Decides whether the whole grid is powered: by an adjacent lit transformer
     * for transformer-powered kinds, otherwise by redstone or the energy buffer.
     */
    private void evaluate(boolean full) {
        Level l = level;
        Optional<SignPlane.Found> found = SignPlane.find(l, worldPosition);
        // Bailing out here keeps `lit` and the part states as they are, and because `nextCheck` is
        // already advanced, the next try comes `CHECK_TICKS` later.
        if (found.isEmpty() || !found.get().whole() || !worldPosition.equals(found.get().controller())) {
            // Incomplete grid or not its controller: keep the current state.
            return;
        }
        SignPlane.Found fd = found.get();

        Channels.Config preferred = Channels.Config.DEFAULT;
        boolean on;
        if (!NeonSystem.ELECTRIC.enabled()) {
            on = false;
        } else if (kind().transformerPowered()) {
            // Periodic checks reuse the cached list, and only dirty evaluations or the first one
            // scan the neighbours again.
            if (full || transformers == null) transformers = transformersAround(fd);
            BlockPos tf = null;
            for (BlockPos t : transformers) {
                // A transformer in an unloaded chunk is skipped, so it can neither light the sign
                // nor delay it.
                if (!l.hasChunkAt(t)) continue;
                if (NeonAccess.redstoneMode(l, t).isEmpty()) {
                    // This sets `dirty` after tickServer already cleared it, so the next tick runs
                    // a full evaluation that also rescans the neighbours.
                    dirty = true; // transformer not ready yet — check again next tick
                    continue;
                }
                // The list is sorted, so the first lit transformer in that order drives the sign
                // and supplies its channels.
                if (NeonAccess.lit(l, t)) {
                    tf = t;
                    break;
                }
            }
            on = tf != null;
            if (on) preferred = NeonAccess.channels(l, tf).orElse(Channels.Config.DEFAULT);

            // Over the animation cap the sign keeps its channels but stops animating.
            if (on && preferred.animates() && NeonAccess.overAnimationCap(l, worldPosition)) {
                preferred = Channels.Config.steady(preferred.channels());
            }
        } else {
            // Stored so that tickServer stops drawing from the buffer while redstone holds the
            // sign on.
            boolean wasRedstone = redstone;
            redstone = powered(fd);
            if (redstone) fe = false; // redstone takes over from the buffer
            else if (wasRedstone && kind() == ElectricKind.LIGHTBOX)
                fe = payLightboxTick();
            // `fe` reflects the buffer draw made in this same tick or an earlier one, or the draw
            // made just above when redstone has just dropped away.
            on = redstone || fe;
        }
        // An unlit sign always goes back to the default channels, whatever the transformer
        // preferred.
        apply(fd, on, on ? preferred : Channels.Config.DEFAULT);
    }

    /** Draws one tick of the light box's FE, scaled by the grid's area; all or nothing. */
    private boolean payLightboxTick() {
        return energy.use(ElectricLight.lightboxDraw(width() * height()));
    }

    /** Transformers adjacent to any part of the grid, in a stable order. */
    private List<BlockPos> transformersAround(SignPlane.Found fd) {
        // These parts are kept in a set so that the neighbour loop can skip positions inside the
        // grid.
        Set<BlockPos> parts = new LinkedHashSet<>();
        for (int y = 0; y < fd.height(); y++) {
            for (int x = 0; x < fd.width(); x++) parts.add(fd.at(x, y));
        }
        Set<BlockPos> seen = new LinkedHashSet<>();
        List<BlockPos> out = new ArrayList<>();
        for (BlockPos p : parts) {
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                // A neighbour shared by two parts is only checked once, through `seen`. Any loaded
                // block for which NeonAccess reports a redstone mode counts as a transformer.
                if (!parts.contains(n) && seen.add(n) && level.hasChunkAt(n)
                        && NeonAccess.redstoneMode(level, n).isPresent()) {
                    out.add(n);
                }
            }
        }
        // sorted so the chosen transformer does not depend on set order
        out.sort(Comparator.naturalOrder());
        // The result is an unmodifiable copy, so the cached list cannot be changed later.
        return List.copyOf(out);
    }

    /** True if any part whose horizontal neighbours are loaded receives a redstone signal. */
    private boolean powered(SignPlane.Found fd) {
        for (int y = 0; y < fd.height(); y++) {
            for (int x = 0; x < fd.width(); x++) {
                BlockPos p = fd.at(x, y);
                // A part next to an unloaded chunk counts as unpowered instead of loading that
                // chunk to read its signal.
                if (level.hasChunkAt(p.east()) && level.hasChunkAt(p.west())
                        && level.hasChunkAt(p.north()) && level.hasChunkAt(p.south())
                        && level.hasNeighborSignal(p)) return true;
            }
        }
        return false;
    }

    /**
     * Stores the verdict and writes {@code lit} onto every part when the state,
     * the configured light level or the grid rectangle changed. Parts are set
     * with flags {@code 18} (clients, known shape).
     */
    private void apply(SignPlane.Found fd, boolean on, Channels.Config preferred) {
        // `changed` covers both the on/off verdict and the channels, and it alone drives the save
        // and the client sync below.
        boolean changed = on != lit || !preferred.equals(channels);
        lit = on;
        channels = preferred;

        // This is the current configured maximum, compared with the level used the last time the
        // parts were written.
        int levelNow = ServerConfig.MAX_LIGHT_LEVEL.get();
        // Width goes in bits 48 and up, height in bits 32 to 47, and the low 32 bits of topLeft's
        // packed position below them. A 3×2 grid thus packs 3 and 2 above the position, so
        // resizing or moving the grid changes this value and forces every part to be rewritten.
        long rect = ((long) fd.width() << 48) | ((long) fd.height() << 32) | (fd.topLeft().asLong() & 0xFFFF_FFFFL);
        // appliedLevel starts at -1, so the first apply never counts as a relight, and an unlit
        // sign never needs one.
        boolean relight = on && appliedLevel >= 0 && appliedLevel != levelNow;

        if (changed || relight || rect != appliedRect) {
            for (int y = 0; y < fd.height(); y++) {
                for (int x = 0; x < fd.width(); x++) {
                    BlockPos p = fd.at(x, y);
                    BlockState s = level.getBlockState(p);
                    if (!(s.getBlock() instanceof ElectricSignBlock)) continue;

                    if (s.getValue(ElectricSignBlock.LIT) != on) {
                        // Changing the state makes getLightEmission return the new value, so the
                        // light engine updates along with the state.
                        level.setBlock(p, s.setValue(ElectricSignBlock.LIT, on),
                                Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                    } else if (relight) {
                        // Only the light level changed: recheck light without a state change.
                        level.getChunkSource().getLightEngine().checkBlock(p);
                    }
                }
            }
            appliedRect = rect;
        }
        // The level is recorded even while the sign is off, and turning it on later rewrites the
        // states anyway.
        appliedLevel = levelNow;

        if (changed) {
            setChanged();
            // The inherited renderCache is dropped whenever `lit` or the channels change, so it is
            // built again for the new look.
            renderCache = null;
            // UPDATE_ALL sends the block update to clients, and that update carries the tag from
            // getUpdateTag.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        writeLight(tag);
        // `lit` and `channels` go in through writeLight, while the energy is stored as a plain
        // int.
        tag.putInt("energy", energy.getEnergyStored());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        readLight(tag);
        // A missing key reads as 0, and set clamps anything outside the buffer's range.
        energy.set(tag.getInt("energy"));
    }

    private void writeLight(CompoundTag tag) {
        tag.putBoolean("lit", lit);
        // If encoding fails, the `channels` key is left out, and readLight then falls back to the
        // default.
        NeonCodecs.CHANNELS.encodeStart(NbtOps.INSTANCE, channels)
                .ifSuccess(t -> tag.put("channels", t));
    }

    private void readLight(CompoundTag tag) {
        lit = tag.getBoolean("lit");
        // An absent or unparseable `channels` entry becomes `DEFAULT`, so a bad tag cannot leave a
        // stale value.
        channels = tag.contains("channels")
                ? NeonCodecs.CHANNELS.parse(NbtOps.INSTANCE, tag.get("channels")).result().orElse(Channels.Config.DEFAULT)
                : Channels.Config.DEFAULT;
    }

    // Only lit + channels are added to the client sync; the buffer stays server-side.
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        CompoundTag tag = super.getUpdateTag(reg);
        writeLight(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider reg) {
        super.handleUpdateTag(tag, reg);
        readLight(tag);
    }

    @Override
    public void onDataPacket(Connection conn, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider reg) {
        super.onDataPacket(conn, pkt, reg);
        // Reads `lit` and `channels` from the block entity data packet, the same fields
        // handleUpdateTag reads.
        readLight(pkt.getTag());
    }
}
