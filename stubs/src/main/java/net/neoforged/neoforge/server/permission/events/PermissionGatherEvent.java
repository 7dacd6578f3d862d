/* Stand-in for NeoForge's PermissionGatherEvent: game-bus events through which mods hand their permission nodes to the permission API. */
package net.neoforged.neoforge.server.permission.events;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public class PermissionGatherEvent extends Event {
    /** Collects the nodes; a second node with a name already added is refused. */
    public static class Nodes extends PermissionGatherEvent {
        private final Map<String, PermissionNode<?>> nodes = new LinkedHashMap<>();

        public Nodes() {}

        public Collection<PermissionNode<?>> getNodes() {
            return Collections.unmodifiableCollection(nodes.values());
        }

        public void addNodes(PermissionNode<?>... toRegister) {
            for (PermissionNode<?> node : toRegister) {
                if (nodes.putIfAbsent(node.getNodeName(), node) != null) {
                    throw new IllegalArgumentException("Tried to register duplicate PermissionNode '" + node.getNodeName() + "'");
                }
            }
        }
    }
}
