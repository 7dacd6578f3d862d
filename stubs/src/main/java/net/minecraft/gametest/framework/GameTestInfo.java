/*
 * Stand-in for Minecraft's GameTestInfo: one running game test in its area of a level. Each tick it runs the
 * callbacks that are due and its sequences, and fails the test once the time-out has passed.
 */
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class GameTestInfo {
    private final TestFunction testFunction;
    private final ServerLevel level;
    private final BlockPos structureBlockPos;
    private final Vec3i structureSize;
    private final Map<Runnable, Long> runAtTickTime = new LinkedHashMap<>();
    private final Collection<GameTestSequence> sequences = new CopyOnWriteArrayList<>();
    private long startTick = -1;
    private long tickCount;
    private boolean started;
    private boolean done;
    @Nullable
    private Throwable error;

    /** A test whose area starts at {@code origin} (its lowest corner) and spans {@code size} blocks. */
    public GameTestInfo(TestFunction testFunction, ServerLevel level, BlockPos origin, Vec3i size) {
        this.testFunction = testFunction;
        this.level = level;
        this.structureBlockPos = origin;
        this.structureSize = size;
    }

    /** Runs the test function now; what it throws fails the test. */
    public void startExecution() {
        startTick = level.getGameTime();
        started = true;
        try {
            testFunction.run(new GameTestHelper(this));
        } catch (Throwable e) {
            fail(e);
        }
    }

    /** One tick of the test: due callbacks, then sequences (or the time-out). */
    public void tick() {
        if (!started || done) return;
        tickCount = level.getGameTime() - startTick;
        Iterator<Map.Entry<Runnable, Long>> it = runAtTickTime.entrySet().iterator();
        List<Runnable> due = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<Runnable, Long> e = it.next();
            if (e.getValue() <= tickCount) {
                due.add(e.getKey());
                it.remove();
            }
        }
        for (Runnable r : due) {
            if (done) return;
            try {
                r.run();
            } catch (Throwable e) {
                fail(e);
            }
        }
        if (done) return;
        if (tickCount > testFunction.maxTicks()) {
            if (sequences.isEmpty()) {
                fail(new GameTestTimeoutException("Didn't succeed or fail within " + testFunction.maxTicks() + " ticks"));
            } else {
                sequences.forEach(s -> s.tickAndFailIfNotComplete(tickCount));
                if (error == null) fail(new GameTestTimeoutException("No sequences finished"));
            }
        } else {
            sequences.forEach(s -> s.tickAndContinue(tickCount));
        }
    }

    public long getTick() {
        return tickCount;
    }

    void setRunAtTickTime(long tick, Runnable runnable) {
        runAtTickTime.put(runnable, tick);
    }

    GameTestSequence createSequence() {
        GameTestSequence sequence = new GameTestSequence(this);
        sequences.add(sequence);
        return sequence;
    }

    /** Marks the test passed (unless it already failed) and clears the entities it left, players excepted. */
    public void succeed() {
        if (error != null || done) return;
        done = true;
        AABB area = getStructureBounds().inflate(1.0);
        for (Entity e : level.getEntitiesOfClass(Entity.class, area, e -> !(e instanceof Player))) {
            e.discard();
        }
    }

    public void fail(Throwable error) {
        if (done) return;
        this.error = error;
        this.done = true;
    }

    public boolean isDone() {
        return done;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getStructureBlockPos() {
        return structureBlockPos;
    }

    public AABB getStructureBounds() {
        return new AABB(structureBlockPos.getX(), structureBlockPos.getY(), structureBlockPos.getZ(),
                structureBlockPos.getX() + structureSize.getX(), structureBlockPos.getY() + structureSize.getY(),
                structureBlockPos.getZ() + structureSize.getZ());
    }

    @Override
    public String toString() {
        return testFunction.testName();
    }
}
