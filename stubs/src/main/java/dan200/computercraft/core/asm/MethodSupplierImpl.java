/*
 * Stand-in for CC:Tweaked's method generator: finds the public @LuaFunction methods of a class by
 * reflection, caches them per class and binds each to a PeripheralMethod that converts the Lua
 * arguments to the Java parameters, invokes the method and wraps what it returns.
 */
package dan200.computercraft.core.asm;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.core.methods.MethodSupplier;
import dan200.computercraft.core.methods.PeripheralMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MethodSupplierImpl implements MethodSupplier<PeripheralMethod> {
    private final Map<Class<?>, Map<String, PeripheralMethod>> cache = new ConcurrentHashMap<>();

    @Override
    public Map<String, PeripheralMethod> getSelfMethods(Object object) {
        if (object == null) return Map.of();
        return cache.computeIfAbsent(object.getClass(), MethodSupplierImpl::build);
    }

    private static Map<String, PeripheralMethod> build(Class<?> type) {
        Map<String, PeripheralMethod> out = new LinkedHashMap<>();
        for (Method method : type.getMethods()) {
            LuaFunction annotation = method.getAnnotation(LuaFunction.class);
            if (annotation == null || Modifier.isStatic(method.getModifiers())) continue;
            // The annotation's mainThread flag is never read here, so every call runs on the
            // thread that invokes it. CC:Tweaked runs mainThread functions on the server thread.
            PeripheralMethod bound = bind(method);
            String[] names = annotation.value().length == 0 ? new String[] {method.getName()} : annotation.value();
            for (String name : names) out.putIfAbsent(name, bound);
        }
        return Collections.unmodifiableMap(out);
    }

    private static PeripheralMethod bind(Method method) {
        Class<?>[] params = method.getParameterTypes();
        return (target, args) -> {
            Object[] values = new Object[params.length];
            for (int i = 0; i < params.length; i++) values[i] = convert(params[i], args, i);
            Object out;
            try {
                out = method.invoke(target, values);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof LuaException lua) throw lua;
                if (e.getCause() instanceof RuntimeException r) throw r;
                throw new IllegalStateException(method.getName() + " threw", e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("can't call " + method, e);
            }
            if (out instanceof MethodResult result) return result;
            // If the method returns an Object[], it becomes a single array value here. CC:Tweaked
            // spreads an Object[] return into several Lua results.
            return method.getReturnType() == void.class ? MethodResult.of() : MethodResult.of(out);
        };
    }

    private static Object convert(Class<?> type, IArguments args, int index) throws LuaException {
        if (type == IArguments.class) return args;
        if (type == int.class || type == Integer.class) return args.getInt(index);
        if (type == long.class || type == Long.class) return args.getLong(index);
        if (type == double.class || type == Double.class) return args.getDouble(index);
        if (type == boolean.class || type == Boolean.class) return args.getBoolean(index);
        if (type == String.class) return args.getString(index);
        Object value = args.get(index);
        if (value != null && !type.isInstance(value)) {
            throw new LuaException("bad argument #" + (index + 1) + " (" + type.getSimpleName() + " expected)");
        }
        return value;
    }
}
