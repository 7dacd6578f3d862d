/*
 * Lets tests reach CC:Tweaked peripherals the way a computer does: look one up through the
 * capability, name or compare it, list its Lua methods and invoke one. Lookups and comparisons
 * take Object so callers need not name CC:Tweaked types, and anything that is not an IPeripheral
 * yields null, false or an error Call. Method listing goes through CC:Tweaked's server context by
 * reflection. Calls go straight to the @LuaFunction methods on the peripheral's class, and a
 * LuaException is folded into the returned Call.
 */
package de.pelderix.neon.compat.cctweaked;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.lua.ObjectArguments;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/**
 * What the CC:Tweaked tests need from CC:Tweaked: find every Lua method on a
 * peripheral ({@code MethodSupplier} is internal, so the walk happens here by
 * reflection), and call one by name with raw arguments the way a computer would.
 */
public final class CcTestHooks {
    private CcTestHooks() {
    }

    /** What came out of a call: a result, or the LuaException it turned into. */
    public record Call(Object value, String error) {
        /**
         * A call that returned null, or nothing at all, still counts as ok; only an error message
         * marks failure.
         */
        public boolean ok() {
            return error == null;
        }
    }

    public static Object peripheral(Level level, BlockPos pos, Direction side) {
        // The capability builds a new peripheral on each query, so compare two results with same
        // rather than ==.
        return level.getCapability(PeripheralCapability.get(), pos, side);
    }

    public static String type(Object peripheral) {
        return peripheral instanceof IPeripheral p ? p.getType() : null;
    }

    public static boolean same(Object a, Object b) {
        // Delegates to the peripherals' equals, which is what makes two lookups of one block count
        // as the same device.
        return a instanceof IPeripheral p && b instanceof IPeripheral q && p.equals(q);
    }

    /**
     * Every Lua method a computer could call on this, by name. Built the way
     * CC:Tweaked builds them, through its internal classes, so it can break
     * when CC:Tweaked moves them -- and that breakage is reported here.
     */
    public static Set<String> luaMethods(MinecraftServer server, Object peripheral) {
        try {
            Class<?> context = Class.forName("dan200.computercraft.shared.computer.core.ServerContext");
            // get is static, hence the null receiver; the server argument picks which server
            // context is used.
            var ctx = context.getMethod("get", MinecraftServer.class).invoke(null, server);
            var methods = context.getMethod("peripheralMethods").invoke(ctx);
            var self = Class.forName("dan200.computercraft.core.methods.MethodSupplier")
                    .getMethod("getSelfMethods", Object.class);
            // sorted, so map iteration order never looks like a mismatch
            return new TreeSet<>(((Map<String, ?>) self.invoke(methods, peripheral)).keySet());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("CC:Tweaked's method generator moved", e);
        }
    }

    /** One method, called the way a computer calls it: raw arguments in. */
    public static Call call(Object peripheral, String name, Object... args) {
        if (!(peripheral instanceof IPeripheral p)) return new Call(null, "no peripheral");
        // getMethods lists public methods, inherited ones included, and the first annotated match
        // wins, so with overloads the JVM's listing order decides which one runs.
        var m = Arrays.stream(p.getClass().getMethods())
                .filter(x -> x.getName().equals(name) && x.isAnnotationPresent(LuaFunction.class))
                .findFirst().orElse(null);
        if (m == null) return new Call(null, "no Lua function " + name);
        try {
            // Functions that take IArguments get the raw arguments wrapped,
            // as a computer would hand them over.
            Object[] pass = m.getParameterCount() == 1
                    && m.getParameterTypes()[0] == IArguments.class
                    ? new Object[] { new ObjectArguments(args) }
                    : args;
            var out = m.invoke(p, pass);
            // A MethodResult is unwrapped to its result values, so getSize comes back as the array
            // of width and height; plain return values pass through as they are.
            return new Call(out instanceof MethodResult r ? r.getResult() : out, null);
        } catch (InvocationTargetException e) {
            // Only a LuaException counts as an expected refusal and becomes an error Call; any
            // other exception from the method fails the test outright.
            if (e.getCause() instanceof LuaException lua) {
                return new Call(null, lua.getMessage());
            }
            throw new IllegalStateException(name + " threw", e.getCause());
        } catch (IllegalAccessException | IllegalArgumentException e) {
            // A mismatched signature is a broken test, not an expected refusal.
            throw new IllegalStateException("can't call " + name + " with " + Arrays.toString(args), e);
        }
    }
}
