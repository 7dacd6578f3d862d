/*
 * Holds the state of one placed sign: its design, an optional filtered copy of its lines, the
 * owner and editors, an identity and lock, the joined rectangle, and the automation and power
 * flags. Most setters store a field and then call sync. sync marks the entity changed, drops the
 * client mesh memo, tells the SignboardBlock and sends a block update. setDesignThrottled only
 * raises a pending flag, which serverTick turns into a sync once nextSync is reached. writeShared
 * and readShared carry the fields that saves and client updates share; the editors, sign id, lock
 * and joined flag are written only to the save. Snapshot and restore move a sign's content and
 * identity onto a controller.
 */
package de.pelderix.neon.sign;

import de.pelderix.neon.design.DesignCodecs;
import de.pelderix.neon.logic.SignDesign;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A placed sign. One panel on a single block, or a rectangle of panels
 * joined into a wall: {@code width × height} cells with this controller at
 * {@code (offsetX, offsetY)} from the top-left cell.
 */
public class SignControllerBlockEntity extends BlockEntity {
    /** A throttled change is synced to clients at most this many ticks after the last sync. */
    static final int SYNC_TICKS = 20;

    /**
     * Starts as the global default. The public constructor replaces it with the material default,
     * and readShared uses that material default when the tag lacks a design or fails to parse one.
     */
    private SignDesign design = SignDesign.DEFAULT;
    /**
     * Empty means there is no filtered copy, and lines() then falls back to the visible lines.
     * setDesign and readShared keep it immutable through List.copyOf.
     */
    private List<String> filtered = List.of();
    /**
     * Null while nobody owns the sign. SignEdits.store makes the first successful editor the
     * owner, and writeShared leaves the key out for null.
     */
    private UUID owner;
    private String ownerName = "";
    /** Players admitted as editors (uuid to name). */
    private final Map<UUID, String> editors = new LinkedHashMap<>();
    /** Identity of the sign; asynchronous edits check it before they store. */
    private UUID signId = UUID.randomUUID();
    /** Lock value; moved to a new value by {@link #changeLock}. */
    private long lock = signId.getLeastSignificantBits() ^ System.nanoTime();
    /**
     * Rectangle size in cells, a lone panel being 1 by 1; readShared clamps each to 1..64.
     */
    private int width = 1;
    private int height = 1;
    /**
     * The controller's column and row counted from the top-left cell; on load they are clamped to
     * 0..width-1 and 0..height-1.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Set only by markJoined and restore, and written only to the save, never to the client update
     * tag.
     */
    private boolean joined;
    /**
     * True by default, and a tag with no automation key also reads as true.
     */
    private boolean automation = true;
    private boolean powered;

    /**
     * syncPending and nextSync form the throttle: setDesignThrottled raises the flag, and every
     * sync clears it and sets nextSync to the game time plus SYNC_TICKS.
     */
    private boolean syncPending;
    private long nextSync;

    /**
     * Client-side memo of the sign's mesh for the renderer; cleared whenever
     * the drawn inputs change.
     */
    public Object renderCache;

    /**
     * The design is set after super because defaultDesign needs the block state to find the
     * material.
     */
    public SignControllerBlockEntity(BlockPos pos, BlockState state) {
        super(SignContent.CONTROLLER.get(), pos, state);
        this.design = defaultDesign(state);
    }

    /** The default design of the block's material, or the global default. */
    private static SignDesign defaultDesign(BlockState state) {
        return state.getBlock() instanceof SignboardBlock block
				? block.material().defaultDesign()
				: SignDesign.DEFAULT;
    }

    /** For block entity types other than the registered controller. */
    protected SignControllerBlockEntity(
		BlockEntityType<?> type, BlockPos pos, BlockState state
	) {
        // This constructor keeps the field initialiser's global default design rather than a
        // material default.
        super(type, pos, state);
    }

    /** Only blocks flagged as controller may hold this entity. */
    @Override
    public boolean isValidBlockState(BlockState state) {
        // Panels of the same block whose CONTROLLER property is false are rejected.
        return super.isValidBlockState(state)
			&& state.getValue(SignboardBlock.CONTROLLER);
    }

    public SignDesign design() { return design; }

    /** The filtered lines when filtering is on and there are any, else the visible lines. */
    public List<String> lines(boolean filteringOn) {
        // Example: with filtering on and filtered empty, the visible lines are returned, so text
        // the filter left unchanged shows as written.
        return filteringOn && !filtered.isEmpty() ? filtered : design.visibleLines();
    }

    public List<String> filteredLines() { return filtered; }
    public UUID owner() { return owner; }
    public String ownerName() { return ownerName; }
    /**
     * Returns the live map rather than a copy; snapshot makes its own copy.
     */
    public Map<UUID, String> editors() { return editors; }
    public UUID signId() { return signId; }
    public long lock() { return lock; }
    public int width() { return width; }
    public int height() { return height; }
    public int offsetX() { return offsetX; }
    public int offsetY() { return offsetY; }
    public boolean joined() { return joined; }
    public boolean acceptsAutomation() { return automation; }
    public boolean powered() { return powered; }
    /** Whether the sign currently glows. */
    public boolean lit() {
        // Example: REDSTONE with powered false is dark, while ON glows whatever the power.
        return this.design.light() == SignDesign.Light.ON
			|| this.design.light() == SignDesign.Light.REDSTONE && this.powered;
    }

    /**
     * Stores a design and its filtered lines and syncs at once.
     * {@code filtered} null or empty means "use raw".
     */
    public void setDesign(SignDesign design, List<String> filtered) {
        this.design = design;
        // Null is stored as an empty list, so lines() and writeShared never see null.
        this.filtered = filtered == null ? List.of() : List.copyOf(filtered);
        // sync stores and sends the new design before refreshPower recomputes power around the
        // sign.
        sync();
        refreshPower();
    }

    /**
     * Stores at once; the client sync is left to {@link #serverTick} once
     * {@link #SYNC_TICKS} have passed since the last one.
     */
    void setDesignThrottled(SignDesign design) {
        this.design = design;
        // Throttled edits carry no filtered lines, so any earlier filtered copy is dropped.
        this.filtered = List.of();
        setChanged();
        // No block update is sent here. serverTick calls sync once the game time reaches nextSync.
        syncPending = true;
        refreshPower();
    }

    public void setOwner(UUID owner, String name) {
        this.owner = owner;
        // A null name is stored as empty, and SignEdits.message then shows a question mark.
        this.ownerName = name == null ? "" : name;
        sync();
    }

    /** Admits a player as an editor. */
    public void addEditor(UUID player, String name) {
        // Putting a player again replaces the name but keeps their place in the insertion order.
        // There is no sync, because editors only go into the save.
        this.editors.put(player, name);
        setChanged();
    }

    /** Clears the editors and moves the lock to a new value. */
    public void changeLock() {
        // Emptying the map removes every admitted editor at once. Only setChanged follows, since
        // neither editors nor lock reach clients.
        this.editors.clear();
        // A linear congruential step mixed with the clock.
        this.lock = this.lock * 6364136223846793005L + 1442695040888963407L
				^ System.nanoTime();
        setChanged();
    }

    public void setAutomation(boolean automation) {
        this.automation = automation;
        sync();
    }

    /** Syncs only when the power state actually changes. */
    void setPowered(boolean powered) {
        // Returning early on an unchanged level avoids a save and a block update each time the
        // same power level is reported again.
        if (this.powered == powered) return;
        this.powered = powered;
        sync();
    }

    /**
     * Only marks the save dirty, because the joined flag is not part of the client update tag.
     */
    void markJoined() { this.joined = true; setChanged(); }

    void setRect(int width, int height, int offsetX, int offsetY) {
        // Only a changed rectangle causes a sync: a 2×1 wall turning 3×1 sends an update, and a
        // repeated 2×1 does not.
        if (this.width != width || this.height != height
				|| this.offsetX != offsetX || this.offsetY != offsetY) {
            this.width = width;
            this.height = height;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            sync();
        }
        // Power is refreshed even when the rectangle is unchanged.
        refreshPower();
    }

    /** Server side, loaded chunks only: lets the sign plane update the power around this sign. */
    private void refreshPower() {
        // Stops on the client, before a level is set, and when the chunk is not loaded, so the
        // block state is read only from a loaded chunk.
        if (this.level == null || this.level.isClientSide
				|| !this.level.hasChunkAt(this.worldPosition)) return;
        BlockState state = this.level.getBlockState(this.worldPosition);
        // Only a SignboardBlock at this position is handed to SignPlane.updatePower.
        if (state.getBlock() instanceof SignboardBlock) {
            SignPlane.updatePower(this.level, this.worldPosition, state);
        }
    }

    // ─── Snapshots ──

    record Snapshot(
		SignDesign design, List<String> filtered, UUID owner, String ownerName,
		Map<UUID, String> editors, UUID signId, long lock, boolean automation
	) {
        /**
         * Same owner, editors and automation, but a fresh id, a new lock and
         * the backing's default design.
         */
        Snapshot blank() {
            // The new lock is the old lock XORed with the new id's high bits, so it derives from
            // both.
            UUID id = UUID.randomUUID();
            // Looks the backing up among the sign materials. With no match, the global default
            // gets the same backing plus neon:none and neon:plain.
            SignDesign fresh = SignMaterials.byBacking(design.backing())
                .map(b -> b.material().defaultDesign())
                .orElse(SignDesign.DEFAULT.withMaterials(
                    design.backing(), "neon:none", "neon:plain"));
            // The editors map is passed on as is; snapshot() already made it a copy.
            return new Snapshot(fresh, List.of(), owner, ownerName,
				editors, id,
                id.getMostSignificantBits() ^ lock, automation);
        }
    }

    Snapshot snapshot() {
        // Editors are copied so later changes to this entity do not reach the snapshot; filtered
        // is already an immutable list.
        return new Snapshot(design, filtered, owner, ownerName,
                new LinkedHashMap<>(editors), signId, lock, automation);
    }

    /** Restores a snapshot and marks the sign joined. */
    void restore(Snapshot s) {
        // The width, height, offsets and power are not in the snapshot, so they keep this entity's
        // own values.
        this.design = s.design();
        this.filtered = s.filtered();
        this.owner = s.owner();
        this.ownerName = s.ownerName();
        this.editors.clear();
        this.editors.putAll(s.editors());
        this.signId = s.signId();
        this.lock = s.lock();
        this.automation = s.automation();
        this.joined = true;
        // A single sync at the end saves the restored state and pushes it to clients.
        sync();
    }

    // ─── Persistence & sync ──

    /** Saves, notifies the block on the server and pushes the state to clients. */
    void sync() {
        // On the client, sync only marks the entity changed and drops the mesh memo, because both
        // server branches below need a server level.
        setChanged();
        // The mesh is rebuilt at the next draw.
        this.renderCache = null;
        if (this.level != null && !this.level.isClientSide
				&& getBlockState().getBlock() instanceof SignboardBlock board) {
            board.signChanged(this.level, this);
        }
        if (this.level != null && !this.level.isClientSide) {
            this.level.sendBlockUpdated(this.worldPosition,
				getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
        // Every sync, throttled or not, clears the pending flag and restarts the SYNC_TICKS
        // window. With no level, nextSync keeps its old value.
        this.syncPending = false;
        if (this.level != null) this.nextSync = this.level.getGameTime() + SYNC_TICKS;
    }

    /** Runs a pending throttled sync once its time has come. */
    protected void serverTick() {
        // Example: last sync at time 100 gives nextSync 120; a throttled change at 105 is sent
        // when the time reaches 120.
        if (this.syncPending && this.level != null
				&& this.level.getGameTime() >= this.nextSync) sync();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Server levels only: count the sign and schedule its block's tick.
        if (this.level instanceof ServerLevel level) {
            // Added on load and removed on chunk unload or removal, so SignCensus counts only
            // signs loaded in server levels.
            SignCensus.add(this);
            SignPlane.scheduleTick(level,
				this.worldPosition, getBlockState().getBlock());
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        if (this.level instanceof ServerLevel) SignCensus.remove(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (this.level instanceof ServerLevel) SignCensus.remove(this);
    }

    @Override
    public boolean onlyOpCanSetNbt() {
        // Only operators may set this entity's data from item NBT.
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // The save holds the shared fields plus the editors, sign id, lock and joined flag, which
        // the update tag leaves out.
        super.saveAdditional(tag, registries);
        writeShared(tag);
        ListTag eds = new ListTag();
        for (Map.Entry<UUID, String> e : this.editors.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.putUUID("id", e.getKey());
            t.putString("name", e.getValue());
            eds.add(t);
        }
        tag.put("editors", eds);
        tag.putUUID("sign_id", this.signId);
        tag.putLong("lock", this.lock);
        tag.putBoolean("joined", this.joined);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        readShared(tag);
        this.editors.clear();
        // Entries without a UUID id are skipped; a missing name reads as an empty string.
        for (Tag t : tag.getList("editors", CompoundTag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            if (e.hasUUID("id")) {
                this.editors.put(e.getUUID("id"), e.getString("name"));
            }
        }
        // Without sign_id, the random id from construction is kept.
        if (tag.hasUUID("sign_id")) this.signId = tag.getUUID("sign_id");
        // Only a long tag is taken as the lock.
        if (tag.contains("lock", Tag.TAG_LONG)) {
            this.lock = tag.getLong("lock");
        }
        // A missing joined key reads as false.
        this.joined = tag.getBoolean("joined");
    }

    // Shared by block entity save and client sync (update tag).

    private void writeShared(CompoundTag tag) {
        // If encoding fails, the design key is left out and readShared falls back to the material
        // default.
        DesignCodecs.CODEC.encodeStart(NbtOps.INSTANCE, this.design)
            .result().ifPresent(t -> tag.put("design", t));
        // An empty list is not written, and a missing list reads back as empty, so the two
        // round-trip.
        if (!this.filtered.isEmpty()) {
            ListTag list = new ListTag();
            this.filtered.forEach(l -> list.add(StringTag.valueOf(l)));
            tag.put("filtered", list);
        }
        // A null owner writes no key, and readShared turns a missing key back into null.
        if (this.owner != null) tag.putUUID("owner", this.owner);
        tag.putString("owner_name", this.ownerName);
        tag.putInt("width", this.width);
        tag.putInt("height", this.height);
        tag.putInt("offset_x", this.offsetX);
        tag.putInt("offset_y", this.offsetY);
        tag.putBoolean("automation", this.automation);
        tag.putBoolean("powered", this.powered);
    }

    private void readShared(CompoundTag tag) {
        // Reading does not distinguish save from sync; the renderer only needs
        // to drop its memo when the drawing itself moved.
        List<Object> meshBefore = meshInputs();
        SignDesign fallback = defaultDesign(getBlockState());
        this.design = tag.contains("design")
            ? DesignCodecs.CODEC.parse(NbtOps.INSTANCE, tag.get("design"))
                .result().orElse(fallback)
            : fallback;
        List<String> f = new ArrayList<>();
        // getList with TAG_STRING yields an empty list when the key is missing or holds another
        // type.
        for (Tag t : tag.getList("filtered", Tag.TAG_STRING)) {
            f.add(t.getAsString());
        }
        // At most 16 filtered lines are kept.
        this.filtered = List.copyOf(f.subList(0, Math.min(f.size(), DesignCodecs.MAX_STORED_LINES)));
        this.owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        this.ownerName = tag.getString("owner_name");
        // Missing or zero sizes read as 1. The offsets are clamped after the sizes so they fall
        // inside the rectangle: width 70 with offset_x 80 becomes 64 and 63.
        this.width = clamp(tag.getInt("width"), 1, 64);
        this.height = clamp(tag.getInt("height"), 1, 64);
        this.offsetX = clamp(tag.getInt("offset_x"), 0, this.width - 1);
        this.offsetY = clamp(tag.getInt("offset_y"), 0, this.height - 1);
        // Example: no key gives true, and an explicit false gives false.
        this.automation = !tag.contains("automation") || tag.getBoolean("automation");
        this.powered = tag.getBoolean("powered");

        // Drop the memo only when the drawn inputs changed.
        if (!meshInputs().equals(meshBefore)) renderCache = null;
    }

    /**
     * readShared compares these four values to decide whether to drop renderCache, so changes to
     * the owner, offsets or power alone keep the memo.
     */
    private List<Object> meshInputs() {
        return List.of(this.design, this.filtered, this.width, this.height);
    }

    private static int clamp(int v, int lo, int hi) {
        // lo is applied last, so lo wins when hi is below lo; for example, clamp(0, 1, 64) is 1.
        return Math.max(lo, Math.min(hi, v));
    }

    // Client sync

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Only the shared fields go to clients, so the editors, sign id, lock and joined flag stay
        // on the server.
        CompoundTag tag = new CompoundTag();
        writeShared(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // Chunk data and the block-entity packet both end in readShared, never in loadAdditional.
        readShared(tag);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so it carries the same shared fields.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(
		Connection connection, ClientboundBlockEntityDataPacket pkt,
		HolderLookup.Provider registries
	) {
        readShared(pkt.getTag());
    }
}
