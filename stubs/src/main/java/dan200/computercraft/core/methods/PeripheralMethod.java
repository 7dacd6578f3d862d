/* Stand-in for CC:Tweaked's internal PeripheralMethod: one bound Lua function of a peripheral, called with Lua arguments. */
package dan200.computercraft.core.methods;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.MethodResult;

@FunctionalInterface
public interface PeripheralMethod {
    MethodResult apply(Object target, IArguments args) throws LuaException;
}
