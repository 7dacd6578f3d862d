/* Stand-in for Jade's IJadeProvider: anything Jade registers, named by its uid. */
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
    ResourceLocation getUid();
}
