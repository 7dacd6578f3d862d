/*
 * Stand-in for FML's ParallelDispatchEvent: a setup event whose handlers may enqueue work for the
 * main thread. Enqueued work is kept in order and run when the host calls runEnqueuedWork after
 * posting the event to every mod; each returned future completes with its work's result.
 */
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.neoforged.fml.ModContainer;

public abstract class ParallelDispatchEvent extends ModLifecycleEvent {
    private final List<Runnable> work = new ArrayList<>();

    protected ParallelDispatchEvent(ModContainer container) {
        super(container);
    }

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        return enqueueWork(() -> {
            runnable.run();
            return null;
        });
    }

    public <T> CompletableFuture<T> enqueueWork(Supplier<T> supplier) {
        CompletableFuture<T> future = new CompletableFuture<>();
        synchronized (work) {
            work.add(() -> {
                try {
                    future.complete(supplier.get());
                } catch (Throwable t) {
                    future.completeExceptionally(t);
                }
            });
        }
        return future;
    }

    /** Host side: runs the enqueued work in order and forgets it; returns how many ran. */
    public int runEnqueuedWork() {
        List<Runnable> now;
        synchronized (work) {
            now = new ArrayList<>(work);
            work.clear();
        }
        now.forEach(Runnable::run);
        return now.size();
    }
}
