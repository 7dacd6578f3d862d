/* Stand-in for CC:Tweaked's LuaException: the error a Lua function raises back to the calling computer. */
package dan200.computercraft.api.lua;

public class LuaException extends Exception {
    public LuaException(String message) {
        super(message);
    }
}
