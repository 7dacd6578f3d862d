/* Stand-in for CC:Tweaked's IArguments: the arguments of a Lua call, with checked typed getters. */
package dan200.computercraft.api.lua;

public interface IArguments {
    Object get(int index);

    default double getDouble(int index) throws LuaException {
        Object value = get(index);
        if (!(value instanceof Number n)) throw badArgument(index, "number", value);
        return n.doubleValue();
    }

    default long getLong(int index) throws LuaException {
        Object value = get(index);
        if (!(value instanceof Number n)) throw badArgument(index, "number", value);
        double d = n.doubleValue();
        // A NaN or infinite number is refused here with its own message. CC:Tweaked also refuses
        // it, but reports it as "number expected" with nan or inf as the type it got.
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            throw new LuaException("bad argument #" + (index + 1) + " (number has no integer representation)");
        }
        return n instanceof Double || n instanceof Float ? (long) d : n.longValue();
    }

    default int getInt(int index) throws LuaException {
        return (int) getLong(index);
    }

    default boolean getBoolean(int index) throws LuaException {
        Object value = get(index);
        if (!(value instanceof Boolean b)) throw badArgument(index, "boolean", value);
        return b;
    }

    default String getString(int index) throws LuaException {
        Object value = get(index);
        if (!(value instanceof String s)) throw badArgument(index, "string", value);
        return s;
    }

    default int optInt(int index, int def) throws LuaException {
        return get(index) == null ? def : getInt(index);
    }

    private static LuaException badArgument(int index, String expected, Object actual) {
        return new LuaException("bad argument #" + (index + 1) + " (" + expected + " expected, got "
                + luaType(actual) + ")");
    }

    private static String luaType(Object value) {
        if (value == null) return "nil";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Number) return "number";
        if (value instanceof String) return "string";
        if (value instanceof java.util.Map) return "table";
        return "userdata";
    }
}
