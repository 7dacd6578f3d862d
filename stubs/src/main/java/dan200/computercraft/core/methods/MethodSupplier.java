/* Stand-in for CC:Tweaked's internal MethodSupplier: lists the Lua methods an object offers, by name. */
package dan200.computercraft.core.methods;

import java.util.Map;

public interface MethodSupplier<T> {
    /** The methods declared on the object's own class, keyed by their Lua name. */
    Map<String, T> getSelfMethods(Object object);
}
