/*
 * Stand-in for Minecraft's GameTestSequence: steps of a game test run in order. Each tick the steps are tried
 * from the first; a step that throws GameTestAssertException waits for a later tick, one that passes is done.
 */
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

public class GameTestSequence {
    final GameTestInfo parent;
    private final List<Step> steps = new ArrayList<>();
    private long lastTick;

    /** A step and, when set, the number of ticks after the previous step it must pass on. */
    private record Step(@Nullable Long expectedDelay, Runnable assertion) {
    }

    GameTestSequence(GameTestInfo parent) {
        this.parent = parent;
        this.lastTick = parent.getTick();
    }

    public GameTestSequence thenWaitUntil(Runnable condition) {
        steps.add(new Step(null, condition));
        return this;
    }

    /** Waits {@code ticks} ticks after the previous step. */
    public GameTestSequence thenIdle(int ticks) {
        return thenWaitUntil(() -> waitTicks(ticks));
    }

    /** Runs once, as soon as the previous step is done. */
    public GameTestSequence thenExecute(Runnable action) {
        steps.add(new Step(null, action));
        return this;
    }

    /** Runs once, {@code ticks} ticks after the previous step. */
    public GameTestSequence thenExecuteAfter(int ticks, Runnable action) {
        return thenWaitUntil(() -> {
            waitTicks(ticks);
            action.run();
        });
    }

    /** Runs every tick for {@code ticks} ticks after the previous step. */
    public GameTestSequence thenExecuteFor(int ticks, Runnable action) {
        return thenWaitUntil(() -> {
            if (parent.getTick() < lastTick + ticks) {
                action.run();
                throw new GameTestAssertException("Waiting");
            }
        });
    }

    public void thenSucceed() {
        steps.add(new Step(null, parent::succeed));
    }

    private void waitTicks(int ticks) {
        if (parent.getTick() < lastTick + ticks) {
            throw new GameTestAssertException("Test timed out before sequence completed");
        }
    }

    void tickAndContinue(long tick) {
        try {
            tick(tick);
        } catch (GameTestAssertException ignored) {
            // not yet: the step is tried again next tick
        }
    }

    void tickAndFailIfNotComplete(long tick) {
        try {
            tick(tick);
        } catch (GameTestAssertException e) {
            parent.fail(e);
        }
    }

    private void tick(long tick) {
        Iterator<Step> it = steps.iterator();
        while (it.hasNext() && !parent.isDone()) {
            Step step = it.next();
            step.assertion().run();
            it.remove();
            long delay = tick - lastTick;
            long previous = lastTick;
            lastTick = tick;
            if (step.expectedDelay() != null && step.expectedDelay() != delay) {
                parent.fail(new GameTestAssertException("Succeeded in invalid tick: expected "
                        + (previous + step.expectedDelay()) + ", but current tick is " + tick));
                break;
            }
        }
    }
}
