/* Stand-in for Jade's common registration: keeps the server data providers per block class and finds those that apply to a block. */
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaCommonRegistration;

public final class WailaCommonRegistration implements IWailaCommonRegistration {
    private static final WailaCommonRegistration INSTANCE = new WailaCommonRegistration();

    private record Entry(Class<? extends Block> blockClass, IServerDataProvider<BlockAccessor> provider) {
    }

    private final List<Entry> blockData = new ArrayList<>();

    private WailaCommonRegistration() {
    }

    public static WailaCommonRegistration instance() {
        return INSTANCE;
    }

    @Override
    public synchronized void registerBlockDataProvider(IServerDataProvider<BlockAccessor> dataProvider,
            Class<? extends Block> blockClass) {
        blockData.add(new Entry(blockClass, dataProvider));
    }

    /** The providers registered for the block's class or a superclass of it, in registration order, each once. */
    public synchronized List<IServerDataProvider<BlockAccessor>> getBlockNBTProviders(Block block, BlockEntity blockEntity) {
        List<IServerDataProvider<BlockAccessor>> out = new ArrayList<>();
        for (Entry entry : blockData) {
            if (entry.blockClass().isInstance(block) && !out.contains(entry.provider())) {
                out.add(entry.provider());
            }
        }
        return out;
    }
}
