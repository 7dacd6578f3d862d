/*
 * The mod's own game tests of namespace neon on the stand-in host's game-test server, with no
 * other mod counted as loaded; each game test is reported as a test of its own.
 */
package de.pelderix.neon;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Stream;

import net.neoforged.fml.loading.GameTestRun;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.junit.jupiter.api.io.TempDir;

class GameTestServerTest {
    @TempDir
    static Path game;

    @TestFactory
    Stream<DynamicTest> gameTestsOfNamespaceNeon() {
        System.setProperty("neon.host.gamedir", game.toString());
        var tests = GameTestRun.tests(Set.of("neon"));
        assertFalse(tests.isEmpty(), "no game test of namespace neon found");
        return tests.stream().map(test -> DynamicTest.dynamicTest(test.testName(), () -> {
            Throwable error = GameTestRun.run(test);
            if (error != null) throw new AssertionError(test.testName() + " failed: " + error.getMessage(), error);
        }));
    }
}
