/*
 * Stand-in for NeoForge's PermissionAPI with its default handler: the host calls
 * initializePermissionAPI at server start, which gathers the nodes through
 * PermissionGatherEvent.Nodes on the game bus; a query then answers with the node's default
 * resolver (op levels, as the mod's resolver checks them). Querying before that, or for a node
 * nobody registered, throws IllegalStateException.
 */
package net.neoforged.neoforge.server.permission;

import java.util.Collection;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionDynamicContext;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {
    private static volatile Collection<PermissionNode<?>> registered;

    private PermissionAPI() {}

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        Collection<PermissionNode<?>> nodes = registered;
        if (nodes == null) throw new IllegalStateException("The permission API is not initialized yet");
        if (!nodes.contains(node)) {
            throw new IllegalStateException("Attempted to query PermissionNode '" + node.getNodeName() + "' but it is not registered");
        }
        return node.getDefaultResolver().resolve(player, player.getUUID(), context);
    }

    /** Host side: gathers the permission nodes from the game bus. */
    public static void initializePermissionAPI() {
        PermissionGatherEvent.Nodes event = NeoForge.EVENT_BUS.post(new PermissionGatherEvent.Nodes());
        registered = List.copyOf(event.getNodes());
    }
}
