/*
 * Stores one neon piece's drawing together with its copy of the sign record (origin, size,
 * controller, joined flag) and the lighting the server last assigned. The wiring code in this
 * package calls setSign, unjoin and setLight on the server. setSign and setLight go through
 * changed(), which bumps the version, marks the entity dirty and sends a block update, so clients
 * receive the same fields through getUpdateTag. Persistence writes and reads every field except
 * version and the client mesh. Loaded server instances are tracked in LOADED from onLoad until
 * removal or chunk unload.
 */
package de.pelderix.neon.neon;

import de.pelderix.neon.logic.Channels;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds one neon piece's drawing plus its sign-level state.
 *
 * <p>A sign is a rectangular block grid ({@link #signWidth}×{@link #signHeight}) of pieces that all
 * face the same way. The top-left block is the <em>origin</em>; cells are addressed from it. One
 * piece of the sign is the <em>controller</em>.
 *
 * <p>The whole sign lights up together: the server pushes one lighting config to every piece.
 */
public class NeonPieceBlockEntity extends BlockEntity {

    /** Piece entities currently loaded on the server. */
    static final Set<NeonPieceBlockEntity> LOADED =
            Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Starts as EMPTY and is replaced by the item's data component through
     * applyImplicitComponents. It falls back to EMPTY when a saved drawing fails to parse.
     */
    private PieceDrawing drawing = PieceDrawing.EMPTY;

    /** Top-left block of the sign (the origin everything addresses from). */
    private BlockPos origin;
    /**
     * Sign size in blocks, at least 1. A fresh or unjoined piece is a 1×1 sign, and loadAdditional
     * raises stored values below 1 up to 1.
     */
    private int signWidth = 1;
    private int signHeight = 1;
    /** The sign's controller piece. */
    private BlockPos controller;
    /** Whether the piece is currently part of a sign. */
    private boolean joined;

    /** Server-decided lighting, mirrored by the block light level and rendered by clients. */
    private boolean lit;
    /**
     * Channel config and seed are assigned together by setLight. DEFAULT is used while unlit and
     * when no saved config parses.
     */
    private Channels.Config channels = Channels.Config.DEFAULT;
    private long seed;

    /** Bumped on every change so the mesh can be rebuilt. Not persisted. */
    private int version;

    /** Client-side render cache; untouched on servers. */
    public Object clientMesh;

    public NeonPieceBlockEntity(BlockPos pos, BlockState state) {
        super(NeonContent.NEON_PIECE_ENTITY.get(), pos, state);
        // Origin and controller start at the piece's own position, so until setSign runs the piece
        // is a one-piece sign that controls itself.
        this.origin = pos;
        this.controller = pos;
    }

    public PieceDrawing drawing() {
        return drawing;
    }

    public void setDrawing(PieceDrawing drawing) {
        this.drawing = drawing;
        changed();
    }

    public BlockPos origin() {
        return origin;
    }

    public int signWidth() {
        return signWidth;
    }

    public int signHeight() {
        return signHeight;
    }

    public BlockPos controller() {
        return controller;
    }

    public boolean isController() {
        // Plain position equality, so a one-piece sign is always its own controller.
        return controller.equals(worldPosition);
    }

    boolean joined() {
        return joined;
    }

    public boolean lit() {
        return lit;
    }

    public Channels.Config channels() {
        return channels;
    }

    public long seed() {
        return seed;
    }

    public int version() {
        return version;
    }

    /** Server only. Assigns the piece to a sign. Reports whether anything changed. */
    boolean setSign(BlockPos origin, int width, int height, BlockPos controller) {
        // A change is reported whenever the piece was not joined before, even if the coordinates
        // equal its defaults. Example: an unjoined piece at P called with origin P, size 1×1 and
        // controller P still returns true, so a freshly placed piece is always written once.
        boolean change = !joined
                || !origin.equals(this.origin)
                || width != signWidth
                || height != signHeight
                || !controller.equals(this.controller);
        // Stored via immutable() so that a mutable position passed in cannot alter the record
        // afterwards.
        this.origin = origin.immutable();
        this.signWidth = width;
        this.signHeight = height;
        this.controller = controller.immutable();
        this.joined = true;
        // Unchanged assignments skip changed(), so repeated joins neither bump the version nor
        // resend block updates.
        if (change) {
            changed();
        }
        return change;
    }

    /** Server only. Drops the sign: the piece falls back to being its own one-piece sign. */
    void unjoin() {
        // Resets to the same one-piece state that the constructor sets up.
        this.joined = false;
        this.origin = worldPosition;
        this.controller = worldPosition;
        this.signHeight = 1;
        this.signWidth = 1;
        // Unlike setSign, this does not call changed(), so the version is not bumped and no block
        // update is sent here.
        setChanged();
        // On the server, a tick one game tick later is scheduled unless one is already pending, so
        // several unjoins within one tick queue only a single tick.
        if (level != null && !level.isClientSide
                && !level.getBlockTicks().hasScheduledTick(worldPosition, getBlockState().getBlock())) {
            level.scheduleTick(worldPosition, getBlockState().getBlock(), 1);
        }
    }

    /** Server only. Applies new lighting from transformers. Reports whether anything changed. */
    boolean setLight(boolean lit, Channels.Config channels, long seed) {
        // Equal lighting returns false before any state is touched, so relighting an unchanged
        // sign sends no packets. The channel config is compared with equals.
        if (lit == this.lit
                && channels.equals(this.channels)
                && seed == this.seed) {
            return false;
        }
        this.lit = lit;
        this.channels = channels;
        this.seed = seed;
        changed();
        return true;
    }

    /**
     * Shared change path: setChanged marks the entity for saving, and on the server
     * sendBlockUpdated with flags 3 pushes the packet built by getUpdatePacket.
     */
    private void changed() {
        version++;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The drawing codec gets a registry-aware context. If encoding fails, the drawing key is
        // simply left out, and loadAdditional reads a missing key back as EMPTY.
        PieceDrawing.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), drawing)
                .ifSuccess(t -> tag.put("drawing", t));
        tag.putBoolean("joined", joined);
        // Positions are packed with asLong here and restored with BlockPos.of on load.
        tag.putLong("origin", origin.asLong());
        tag.putInt("sign_width", signWidth);
        tag.putInt("sign_height", signHeight);
        tag.putLong("controller", controller.asLong());
        tag.putBoolean("lit", lit);
        NeonCodecs.CHANNELS.encodeStart(NbtOps.INSTANCE, channels).ifSuccess(t -> tag.put("channels", t));
        tag.putLong("seed", seed);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing or unparsable drawing data becomes EMPTY instead of failing the load.
        this.drawing = tag.contains("drawing")
                ? PieceDrawing.CODEC
                        .parse(registries.createSerializationContext(NbtOps.INSTANCE), tag.get("drawing"))
                        .result()
                        .orElse(PieceDrawing.EMPTY)
                : PieceDrawing.EMPTY;
        this.joined = tag.getBoolean("joined");
        // Missing origin or controller keys default to the piece's own position, matching the
        // constructor.
        this.origin = tag.contains("origin") ? BlockPos.of(tag.getLong("origin")) : worldPosition;
        // A missing sign_width reads as 0 and is raised to 1; the same holds for the height below.
        this.signWidth = Math.max(1, tag.getInt("sign_width"));
        this.signHeight = Math.max(1, tag.getInt("sign_height"));
        this.controller = tag.contains("controller") ? BlockPos.of(tag.getLong("controller")) : worldPosition;
        this.lit = tag.getBoolean("lit");
        this.channels = tag.contains("channels")
                ? NeonCodecs.CHANNELS.parse(NbtOps.INSTANCE, tag.get("channels"))
                        .result()
                        .orElse(Channels.Config.DEFAULT)
                : Channels.Config.DEFAULT;
        this.seed = tag.getLong("seed");
        // Not read from the tag; it is incremented on each load, so any newly loaded data,
        // including data applied from update packets, yields a new version.
        this.version++;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the same custom field set that saveAdditional writes.
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput components) {
        super.applyImplicitComponents(components);
        // Takes the drawing from the item's data component when the entity is filled from a stack.
        // A stack without that component gives EMPTY.
        this.drawing = components.getOrDefault(NeonContent.NEON_PIECE_DATA.get(), PieceDrawing.EMPTY);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // The reverse direction: the current drawing is set on the component, so a stack made from
        // this block carries the same drawing.
        components.set(NeonContent.NEON_PIECE_DATA.get(), drawing);
    }

    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        // The drawing travels as a component, so the duplicate NBT key is dropped from item data.
        tag.remove("drawing");
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registration and the initial tick happen only on a server level. The tick, two game
        // ticks later, is skipped if one is already pending.
        if (level instanceof ServerLevel server) {
            LOADED.add(this);
            if (!server.getBlockTicks().hasScheduledTick(worldPosition, getBlockState().getBlock())) {
                server.scheduleTick(worldPosition, getBlockState().getBlock(), 2);
            }
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level instanceof ServerLevel) {
            // Both removal and chunk unload drop the entry; the weak map would also release it
            // once the entity is collected.
            LOADED.remove(this);
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        if (level instanceof ServerLevel) {
            LOADED.remove(this);
        }
    }
}
