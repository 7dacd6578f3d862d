/* Stand-in for FML's FMLCommonSetupEvent: the common setup, on both dists, posted on each mod's bus. */
package net.neoforged.fml.event.lifecycle;

import net.neoforged.fml.ModContainer;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent(ModContainer container) {
        super(container);
    }
}
