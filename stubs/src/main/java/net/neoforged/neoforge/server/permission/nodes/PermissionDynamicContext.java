/* Stand-in for NeoForge's PermissionDynamicContext: extra context a permission query may carry; the mod passes none. */
package net.neoforged.neoforge.server.permission.nodes;

public final class PermissionDynamicContext<T> {
    private PermissionDynamicContext() {}
}
