/* Stand-in for CC:Tweaked's ObjectArguments: IArguments over a plain array of Java values. */
package dan200.computercraft.api.lua;

import java.util.Arrays;

public final class ObjectArguments implements IArguments {
    private final Object[] args;

    public ObjectArguments(Object... args) {
        this.args = args == null ? new Object[0] : args.clone();
    }

    @Override
    public Object get(int index) {
        return index >= 0 && index < args.length ? args[index] : null;
    }

    @Override
    public String toString() {
        return Arrays.toString(args);
    }
}
