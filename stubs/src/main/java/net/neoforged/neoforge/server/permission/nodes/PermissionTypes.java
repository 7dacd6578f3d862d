/* Stand-in for NeoForge's PermissionTypes: the built-in permission value types the mod uses. */
package net.neoforged.neoforge.server.permission.nodes;

public final class PermissionTypes {
    public static final PermissionType<Boolean> BOOLEAN = new PermissionType<>("boolean");

    private PermissionTypes() {}
}
