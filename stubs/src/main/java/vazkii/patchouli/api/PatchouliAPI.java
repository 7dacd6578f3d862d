/* Stand-in for Patchouli's PatchouliAPI: the entry point to Patchouli, here for a loaded book's item stack. */
package vazkii.patchouli.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class PatchouliAPI {
    private static final IPatchouliAPI INSTANCE = book -> {
        // Needs Patchouli's books loaded from data, which the stand-in host does not do yet.
        throw new UnsupportedOperationException("stand-in: not yet");
    };

    private PatchouliAPI() {
    }

    public static IPatchouliAPI get() {
        return INSTANCE;
    }

    public interface IPatchouliAPI {
        /** The guide book stack for the book, or an empty stack when no such book is loaded. */
        ItemStack getBookStack(ResourceLocation book);
    }
}
