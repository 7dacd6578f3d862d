/* Stand-in for Minecraft's DataGenerator: collects the providers of a data run and runs them into one output folder. */
package net.minecraft.data;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataGenerator.class);

    private final Path rootOutputFolder;
    private final PackOutput vanillaPackOutput;
    private final Map<String, DataProvider> providersToRun = new LinkedHashMap<>();

    /** (The real constructor also takes the game version and an always-generate flag.) */
    public DataGenerator(Path rootOutputFolder) {
        this.rootOutputFolder = rootOutputFolder;
        this.vanillaPackOutput = new PackOutput(rootOutputFolder);
    }

    public PackOutput getPackOutput() {
        return vanillaPackOutput;
    }

    /** Adds the provider when {@code run}; either way it is handed back. Names must be unique. */
    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run && providersToRun.putIfAbsent(provider.getName(), provider) != null) {
            throw new IllegalStateException("Duplicate provider: " + provider.getName());
        }
        return provider;
    }

    /** Runs every added provider in order and waits for each one's writes. */
    public void run() {
        for (DataProvider provider : providersToRun.values()) {
            long start = System.nanoTime();
            provider.run(CachedOutput.NO_CACHE).join();
            LOGGER.info("{} finished after {} ms", provider.getName(), (System.nanoTime() - start) / 1_000_000);
        }
        LOGGER.info("All providers took their turn; output in {}", rootOutputFolder);
    }
}
