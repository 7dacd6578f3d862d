/*
 * The stand-in host's data run, NeoForge's "data" run configuration: loads the mods, then posts
 * GatherDataEvent (client and server providers on) on each mod's bus with a DataGenerator writing
 * into the output folder, and runs the providers the mod added. The existing-file helper sees the
 * folders named after the output (as NeoForge's --existing; default src/main/resources) and the
 * classpath, which holds the stand-in's vanilla data.
 */
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;

public final class DataRun {
    private DataRun() {}

    /** {@code args}: the output folder, then the existing resource folders. */
    public static void run(List<String> args) {
        Path out = Path.of(args.isEmpty() ? "src/generated/resources" : args.get(0)).toAbsolutePath().normalize();
        List<Path> existing = (args.size() > 1 ? args.subList(1, args.size()) : List.of("src/main/resources"))
                .stream().map(p -> Path.of(p).toAbsolutePath().normalize()).toList();
        ModLoading.load();
        CompletableFuture<HolderLookup.Provider> lookup =
                CompletableFuture.completedFuture(RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        for (ModContainer mod : ModLoading.mods()) {
            if (mod.getEventBus() == null) continue;
            DataGenerator generator = new DataGenerator(out);
            mod.getEventBus().post(new GatherDataEvent(generator, new ExistingFileHelper(existing, true), lookup, true, true));
            generator.run();
        }
    }
}
