/* Stand-in for NeoForge's ChunkRenderTypeSet: an immutable set of the render layers a block model draws in. */
package net.neoforged.neoforge.client;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.renderer.RenderType;

public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Set<RenderType> types) {
        this.types = types;
    }

    public static ChunkRenderTypeSet of(RenderType... renderTypes) {
        Set<RenderType> set = new LinkedHashSet<>();
        for (RenderType type : renderTypes) {
            set.add(type);
        }
        // Set.copyOf drops insertion order, so iteration here is unordered, unlike NeoForge's set,
        // which iterates in chunk layer order.
        return new ChunkRenderTypeSet(Set.copyOf(set));
    }

    public static ChunkRenderTypeSet union(Collection<ChunkRenderTypeSet> sets) {
        Set<RenderType> set = new LinkedHashSet<>();
        for (ChunkRenderTypeSet s : sets) {
            set.addAll(s.types);
        }
        return new ChunkRenderTypeSet(Set.copyOf(set));
    }

    public boolean contains(RenderType renderType) {
        return types.contains(renderType);
    }

    @Override
    public Iterator<RenderType> iterator() {
        return types.iterator();
    }
}
