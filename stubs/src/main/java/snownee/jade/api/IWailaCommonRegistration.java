/* Stand-in for Jade's IWailaCommonRegistration: where plug-ins add server data providers for block classes. */
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

public interface IWailaCommonRegistration {
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> dataProvider, Class<? extends Block> blockClass);
}
