/*
 * The stand-in host's data reload: the server's data packs are the loaded mods' files, read as one
 * resource manager, and every reload listener the game bus collected is run on it, prepare step
 * then apply step, on the calling thread.
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.InactiveProfiler;
import net.neoforged.fml.ModContainer;

public final class ServerData {
    private ServerData() {}

    /** The loaded mods' data as one resource manager. */
    public static ResourceManager resources(PackType type) {
        List<PackResources> packs = new ArrayList<>();
        for (ModContainer mod : ModLoading.mods()) {
            Path root = mod.getModInfo().getOwningFile().getFile().getFilePath();
            packs.add(new PathPackResources(root));
        }
        return new MultiPackResourceManager(type, packs);
    }

    /** Runs the reload listeners over the server's data. */
    public static void reload(MinecraftServer server, List<PreparableReloadListener> listeners) {
        ResourceManager data = resources(PackType.SERVER_DATA);
        PreparableReloadListener.PreparationBarrier barrier = CompletableFuture::completedFuture;
        for (PreparableReloadListener listener : listeners) {
            listener.reload(barrier, data, InactiveProfiler.INSTANCE, InactiveProfiler.INSTANCE, Runnable::run, server).join();
        }
    }
}
