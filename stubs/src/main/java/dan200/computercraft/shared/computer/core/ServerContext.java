/* Stand-in for CC:Tweaked's ServerContext: the per-server state of the computers, here the method generator peripherals are bound with. */
package dan200.computercraft.shared.computer.core;

import dan200.computercraft.core.asm.MethodSupplierImpl;
import dan200.computercraft.core.methods.MethodSupplier;
import dan200.computercraft.core.methods.PeripheralMethod;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

public final class ServerContext {
    private static final Map<MinecraftServer, ServerContext> CONTEXTS = new WeakHashMap<>();

    private final MethodSupplier<PeripheralMethod> peripheralMethods = new MethodSupplierImpl();

    private ServerContext() {
    }

    /**
     * Makes a context on demand for any server; CC:Tweaked throws unless its context was started
     * for it.
     */
    public static ServerContext get(MinecraftServer server) {
        if (server == null) throw new IllegalStateException("ServerContext needs a running server");
        synchronized (CONTEXTS) {
            return CONTEXTS.computeIfAbsent(server, s -> new ServerContext());
        }
    }

    public MethodSupplier<PeripheralMethod> peripheralMethods() {
        return peripheralMethods;
    }
}
