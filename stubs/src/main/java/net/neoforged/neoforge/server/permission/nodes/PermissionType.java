/* Stand-in for NeoForge's PermissionType: the value type of a permission node (such as Boolean). */
package net.neoforged.neoforge.server.permission.nodes;

public final class PermissionType<T> {
    private final String typeName;

    PermissionType(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return "PermissionType[" + typeName + "]";
    }
}
