/* Stand-in for Minecraft's TestFunction: one game test, its batch, name, template and time limit, and the code to run. */
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

public record TestFunction(String batchName, String testName, String structureName, int maxTicks, long setupTicks,
                           boolean required, Consumer<GameTestHelper> function) {
    public void run(GameTestHelper helper) {
        function.accept(helper);
    }

    @Override
    public String toString() {
        return testName;
    }
}
