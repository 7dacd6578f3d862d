/* Stand-in for Jade's client registration: keeps the tooltip components per block class and finds those that apply to a block. */
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.Block;

import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IWailaClientRegistration;

public final class WailaClientRegistration implements IWailaClientRegistration {
    private static final WailaClientRegistration INSTANCE = new WailaClientRegistration();

    private record Entry(Class<? extends Block> blockClass, IBlockComponentProvider provider) {
    }

    private final List<Entry> components = new ArrayList<>();

    private WailaClientRegistration() {
    }

    public static WailaClientRegistration instance() {
        return INSTANCE;
    }

    @Override
    public synchronized void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        components.add(new Entry(blockClass, provider));
    }

    /** The components registered for the block's class or a superclass of it, in registration order, each once. */
    public synchronized List<IBlockComponentProvider> getBlockProviders(Block block) {
        List<IBlockComponentProvider> out = new ArrayList<>();
        for (Entry entry : components) {
            if (entry.blockClass().isInstance(block) && !out.contains(entry.provider())) {
                out.add(entry.provider());
            }
        }
        return out;
    }
}
