/* Stand-in for Patchouli's PatchouliAPI: the entry point to Patchouli, here for a loaded book's item stack (from BookRegistry). */
package vazkii.patchouli.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import vazkii.patchouli.common.book.BookRegistry;

public final class PatchouliAPI {
    private static final IPatchouliAPI INSTANCE = BookRegistry.INSTANCE::getBookStack;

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
