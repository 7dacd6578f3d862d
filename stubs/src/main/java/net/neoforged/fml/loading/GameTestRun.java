/*
 * The stand-in host's game-test run, NeoForge's gameTestServer run configuration: loads the mods,
 * starts a GameTestServer, collects the @GameTest methods of every @GameTestHolder class of the
 * namespaces named by -Dneoforge.enabledGameTestNamespaces (as NeoForge 21.1 names them and their
 * templates), places each test's structure template on an area of its own and ticks the server
 * until the test succeeds, fails or times out. Tests run one after another, batch by batch.
 */
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.gametest.framework.TestFunction;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

public final class GameTestRun {
    /** Each test gets its own area, this far along x from the last one (whole chunks apart). */
    private static final int SPACING = 64;
    private static GameTestServer server;
    private static int areas;

    private GameTestRun() {}

    static void main() {
        List<TestFunction> tests = tests(namespaces());
        int failed = 0;
        for (TestFunction test : tests) {
            Throwable error = run(test);
            if (error != null) {
                failed++;
                System.out.println(test.testName() + " failed! " + error);
            }
        }
        System.out.println((tests.size() - failed) + " passed, " + failed + " failed");
        System.exit(failed);
    }

    /** The namespaces named by -Dneoforge.enabledGameTestNamespaces (a comma list). */
    public static Set<String> namespaces() {
        Set<String> out = new LinkedHashSet<>();
        for (String ns : System.getProperty("neoforge.enabledGameTestNamespaces", "").split(",")) {
            if (!ns.isBlank()) out.add(ns.trim());
        }
        return out;
    }

    /** The game-test server, started once per JVM after the mods are loaded. */
    public static synchronized GameTestServer server() {
        if (server == null) {
            ModLoading.load();
            server = new GameTestServer(RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
            ModLoading.startServer(server);
        }
        return server;
    }

    /** Every game test of the loaded mods' @GameTestHolder classes in these namespaces, by batch, then by name. */
    public static List<TestFunction> tests(Set<String> namespaces) {
        server();
        List<TestFunction> out = new ArrayList<>();
        for (Class<?> c : ModLoading.classes()) {
            GameTestHolder holder = c.getAnnotation(GameTestHolder.class);
            String namespace = holder == null ? null : holder.value().isEmpty() ? "minecraft" : holder.value();
            if (namespace == null || !namespaces.contains(namespace)) continue;
            for (Method m : c.getDeclaredMethods()) {
                GameTest test = m.getAnnotation(GameTest.class);
                if (test != null) out.add(function(c, m, test, namespace));
            }
        }
        out.sort(Comparator.comparing(TestFunction::batchName).thenComparing(TestFunction::testName));
        return out;
    }

    private static TestFunction function(Class<?> c, Method m, GameTest test, String namespace) {
        if (!Modifier.isStatic(m.getModifiers()) || !Arrays.equals(m.getParameterTypes(), new Class<?>[] {GameTestHelper.class})) {
            throw new IllegalStateException("a game test must be static and take a GameTestHelper: " + m);
        }
        String className = c.getSimpleName().toLowerCase(Locale.ROOT);
        String name = m.getName().toLowerCase(Locale.ROOT);
        PrefixGameTestTemplate prefix = m.isAnnotationPresent(PrefixGameTestTemplate.class)
                ? m.getAnnotation(PrefixGameTestTemplate.class) : c.getAnnotation(PrefixGameTestTemplate.class);
        String template = (prefix == null || prefix.value() ? className + "." : "") + (test.template().isEmpty() ? name : test.template());
        m.setAccessible(true);
        return new TestFunction(test.batch(), className + "." + name, namespace + ":" + template, test.timeoutTicks(),
                test.setupTicks(), test.required(), helper -> {
                    try {
                        m.invoke(null, helper);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        if (e.getCause() instanceof RuntimeException r) throw r;
                        if (e.getCause() instanceof Error err) throw err;
                        throw new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                });
    }

    /** Runs one test in its template on a fresh area; null when it passed, else why it failed. */
    public static Throwable run(TestFunction test) {
        GameTestServer server = server();
        ServerLevel level = server.overworld();
        StructureTemplate template;
        try {
            template = template(test.structureName());
        } catch (RuntimeException e) {
            return e;
        }
        BlockPos origin = new BlockPos(SPACING * areas++, 0, 0);
        template.placeInWorld(level, origin, origin, new StructurePlaceSettings(), level.getRandom(), Block.UPDATE_CLIENTS);
        GameTestInfo info = new GameTestInfo(test, level, origin, template.getSize());
        for (long i = 0; i < test.setupTicks(); i++) server.tickServer(() -> true);
        info.startExecution();
        while (!info.isDone()) {
            server.tickServer(() -> true);
            info.tick();
        }
        return info.getError();
    }

    /** The template data/<namespace>/structure/<path>.nbt on the classpath. */
    private static StructureTemplate template(String name) {
        ResourceLocation id = ResourceLocation.parse(name);
        String file = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
        try (InputStream in = GameTestRun.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) throw new IllegalStateException("no structure template " + file);
            StructureTemplate template = new StructureTemplate();
            template.load(BuiltInRegistries.BLOCK.asLookup(), NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()));
            return template;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
