/*
 * Stand-in for Minecraft's LevelLightEngine: sky and block light of a level. Light is worked out when asked, by
 * spreading from the sources within 15 steps through blocks that let light pass (each step costs a level of light
 * plus whatever the block absorbs); what it works out is kept until a block changes.
 */
package net.minecraft.world.level.lighting;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;

public class LevelLightEngine {
    private final BlockGetter level;
    private final boolean hasSkyLight;
    private final LayerLightEventListener skyListener;
    /** Until a block changes: the highest light-stopping block of each column looked at, and the light found. */
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final Map<BlockPos, Integer> skyLight = new HashMap<>();
    private final Map<BlockPos, Integer> blockLight = new HashMap<>();
    private final LayerLightEventListener blockListener = pos -> blockLight.computeIfAbsent(pos.immutable(), p -> light(p, false));

    public LevelLightEngine(BlockGetter level, boolean hasSkyLight) {
        this.level = level;
        this.hasSkyLight = hasSkyLight;
        this.skyListener = hasSkyLight ? pos -> skyLight.computeIfAbsent(pos.immutable(), p -> light(p, true)) : pos -> 0;
    }

    public LayerLightEventListener getLayerListener(LightLayer layer) {
        return layer == LightLayer.BLOCK ? blockListener : skyListener;
    }

    /** A block changed: the light worked out so far is forgotten. */
    public void checkBlock(BlockPos pos) {
        columnTops.clear();
        skyLight.clear();
        blockLight.clear();
    }

    /**
     * The light at {@code target}: a source n steps away gives its level minus what the blocks on the way take
     * (at least one per block entered, the target included). Opaque blocks pass nothing on but their own light.
     */
    private int light(BlockPos target, boolean sky) {
        BlockState targetState = level.getBlockState(target);
        int best = source(targetState, target, sky);
        if (best >= 15 || absorption(targetState, target) >= 15) return best;
        Map<BlockPos, Integer> cost = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        cost.put(target, 0);
        queue.add(target);
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            int spent = cost.get(pos);
            int leave = spent + Math.max(1, absorption(level.getBlockState(pos), pos));
            if (leave >= 15) continue;
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                if (level.isOutsideBuildHeight(next)) continue;
                BlockState nextState = level.getBlockState(next);
                int source = source(nextState, next, sky);
                if (source - leave > best) {
                    best = source - leave;
                    if (best >= 15) return best;
                }
                if (absorption(nextState, next) >= 15) continue;
                Integer known = cost.get(next);
                if (known != null && known <= leave) continue;
                cost.put(next, leave);
                queue.add(next);
            }
        }
        return best;
    }

    private int source(BlockState state, BlockPos pos, boolean sky) {
        return sky ? skySource(pos) : state.getLightEmission(level, pos);
    }

    private int absorption(BlockState state, BlockPos pos) {
        return state.getLightBlock(level, pos);
    }

    /** Full sky light where nothing above, up to the top of the level, stops it. */
    private int skySource(BlockPos pos) {
        if (!hasSkyLight) return 0;
        long column = ((long) pos.getX() << 32) ^ (pos.getZ() & 0xFFFFFFFFL);
        Integer blocker = columnTops.get(column);
        if (blocker == null) {
            blocker = level.getMinBuildHeight() - 1;
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(pos.getX(), 0, pos.getZ());
            for (int y = level.getMaxBuildHeight() - 1; y >= level.getMinBuildHeight(); y--) {
                cursor.setY(y);
                if (level.getBlockState(cursor).getLightBlock(level, cursor) > 0) {
                    blocker = y;
                    break;
                }
            }
            columnTops.put(column, blocker);
        }
        return pos.getY() > blocker ? 15 : 0;
    }
}
