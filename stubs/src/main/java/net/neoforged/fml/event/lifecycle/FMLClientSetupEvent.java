/* Stand-in for FML's FMLClientSetupEvent: the client setup, on the client dist only, posted on each mod's bus. */
package net.neoforged.fml.event.lifecycle;

import net.neoforged.fml.ModContainer;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent(ModContainer container) {
        super(container);
    }
}
