/*
 * Stand-in for Minecraft's StructureTemplate: a box of block states (and block-entity tags) copied from a level,
 * saved to and loaded from NBT, and placed back (mirrored and rotated about a pivot) with a final shape-update pass.
 * Entities are not kept.
 */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.ZERO;

    public StructureTemplate() {
    }

    public Vec3i getSize() {
        return size;
    }

    /** Copies the box of {@code size} blocks from {@code pos} (air too; block entities as their saved tags). */
    public void fillFromWorld(Level level, BlockPos pos, Vec3i size, boolean withEntities, @Nullable Block toIgnore) {
        // The withEntities argument is ignored and no entities are copied, whereas Minecraft's
        // template also stores the entities inside the box when it is true.
        if (size.getX() < 1 || size.getY() < 1 || size.getZ() < 1) return;
        blocks.clear();
        this.size = size;
        for (int y = 0; y < size.getY(); y++) {
            for (int z = 0; z < size.getZ(); z++) {
                for (int x = 0; x < size.getX(); x++) {
                    BlockPos world = pos.offset(x, y, z);
                    BlockState state = level.getBlockState(world);
                    if (toIgnore != null && state.is(toIgnore)) continue;
                    BlockEntity blockEntity = level.getBlockEntity(world);
                    CompoundTag nbt = null;
                    if (blockEntity != null) {
                        nbt = blockEntity.saveWithId(level.registryAccess());
                        nbt.remove("x");
                        nbt.remove("y");
                        nbt.remove("z");
                    }
                    blocks.add(new StructureBlockInfo(new BlockPos(x, y, z), state, nbt));
                }
            }
        }
    }

    /** Where a template position lands after the settings' mirror and rotation about their pivot. */
    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
        return transform(pos, settings.getMirror(), settings.getRotation(), settings.getRotationPivot());
    }

    public static BlockPos transform(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        if (mirror == Mirror.LEFT_RIGHT) z = -z;
        else if (mirror == Mirror.FRONT_BACK) x = -x;
        int px = pivot.getX(), pz = pivot.getZ();
        return switch (rotation) {
            case NONE -> new BlockPos(x, y, z);
            case CLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
        };
    }

    /**
     * Places the template with its origin at {@code offset}, turning about {@code pivot} (in template coordinates),
     * then lets every placed block update its shape against its new neighbours.
     */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos offset, BlockPos pivot, StructurePlaceSettings settings,
                                RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        // Blocks go straight in: no processors, bounding box or waterlogging are applied and no
        // entities are added, all of which Minecraft's placement handles.
        StructurePlaceSettings turned = new StructurePlaceSettings().setMirror(settings.getMirror())
                .setRotation(settings.getRotation()).setRotationPivot(pivot);
        List<BlockPos> placed = new ArrayList<>();
        for (StructureBlockInfo info : blocks) {
            BlockPos target = calculateRelativePosition(turned, info.pos()).offset(offset);
            BlockState state = info.state().mirror(settings.getMirror()).rotate(settings.getRotation());
            if (info.nbt() != null) {
                // Minecraft also clears the old block entity's contents and sets a barrier, not
                // air, before placing a block that carries a tag.
                level.setBlock(target, Blocks.AIR.defaultBlockState(), Block.UPDATE_INVISIBLE | Block.UPDATE_KNOWN_SHAPE);
            }
            if (!level.setBlock(target, state, flags) && !level.getBlockState(target).equals(state)) continue;
            placed.add(target);
            if (info.nbt() != null) {
                BlockEntity blockEntity = level.getBlockEntity(target);
                if (blockEntity != null) {
                    CompoundTag tag = info.nbt().copy();
                    tag.putInt("x", target.getX());
                    tag.putInt("y", target.getY());
                    tag.putInt("z", target.getZ());
                    blockEntity.loadWithComponents(tag, level.registryAccess());
                    blockEntity.setChanged();
                }
            }
        }
        for (BlockPos pos : placed) {
            BlockState state = level.getBlockState(pos);
            BlockState updated = Block.updateFromNeighbourShapes(state, level, pos);
            if (updated != state) level.setBlock(pos, updated, flags & ~Block.UPDATE_NEIGHBORS | Block.UPDATE_KNOWN_SHAPE);
            level.blockUpdated(pos, updated.getBlock());
        }
        return true;
    }

    public void load(HolderGetter<Block> blockGetter, CompoundTag tag) {
        blocks.clear();
        ListTag sizeList = tag.getList("size", Tag.TAG_INT);
        size = sizeList.size() == 3 ? new Vec3i(sizeList.getInt(0), sizeList.getInt(1), sizeList.getInt(2)) : Vec3i.ZERO;
        // Only the single palette list is read: several palettes under a palettes key and any
        // entities are skipped, and blockGetter goes unused, where Minecraft resolves states
        // through it.
        ListTag paletteList = tag.getList("palette", Tag.TAG_COMPOUND);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteList.size(); i++) palette.add(NbtUtils.readBlockState(paletteList.getCompound(i)));
        ListTag blockList = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag entry = blockList.getCompound(i);
            ListTag pos = entry.getList("pos", Tag.TAG_INT);
            int id = entry.getInt("state");
            BlockState state = id >= 0 && id < palette.size() ? palette.get(id) : Blocks.AIR.defaultBlockState();
            CompoundTag nbt = entry.contains("nbt", Tag.TAG_COMPOUND) ? entry.getCompound("nbt") : null;
            blocks.add(new StructureBlockInfo(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)), state, nbt));
        }
    }

    /** One block of the template: its position inside the box, its state and its block entity's tag (if any). */
    public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
    }
}
