/* Stand-in for Minecraft's GameTestTimeoutException: a game test that neither succeeded nor failed in time. */
package net.minecraft.gametest.framework;

public class GameTestTimeoutException extends RuntimeException {
    public GameTestTimeoutException(String message) {
        super(message);
    }
}
