/* Stand-in for Minecraft's PreparableReloadListener: reloads from a resource manager in a prepare step and an apply step. */
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    CompletableFuture<Void> reload(PreparableReloadListener.PreparationBarrier barrier, ResourceManager manager,
                                   ProfilerFiller preparationsProfiler, ProfilerFiller reloadProfiler,
                                   Executor backgroundExecutor, Executor gameExecutor);

    /** Holds each listener's prepared value until every listener has prepared. */
    interface PreparationBarrier {
        <T> CompletableFuture<T> wait(T value);
    }
}
