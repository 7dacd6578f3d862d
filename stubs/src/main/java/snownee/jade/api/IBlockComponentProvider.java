/* Stand-in for Jade's IBlockComponentProvider: adds tooltip lines, on the client, for a looked-at block. */
package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;

public interface IBlockComponentProvider extends IJadeProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);
}
