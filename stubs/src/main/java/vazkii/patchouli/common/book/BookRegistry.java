/*
 * Stand-in for Patchouli's BookRegistry: loads the books from the server's data, every
 * data/<namespace>/patchouli_books/<book>/book.json, at each data reload, and hands out a book's
 * stack: Patchouli's guide_book item set to the book's id through the patchouli:book component.
 */
package vazkii.patchouli.common.book;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;

public final class BookRegistry extends SimplePreparableReloadListener<Set<ResourceLocation>> {
    public static final BookRegistry INSTANCE = new BookRegistry();
    public static final DataComponentType<ResourceLocation> BOOK =
            DataComponentType.<ResourceLocation>builder().persistent(ResourceLocation.CODEC).build();
    private static final String FOLDER = "patchouli_books";

    private Set<ResourceLocation> books = Set.of();

    private BookRegistry() {}

    @Override
    protected Set<ResourceLocation> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Set<ResourceLocation> out = new HashSet<>();
        for (Map.Entry<ResourceLocation, Resource> e : manager.listResources(FOLDER, f -> f.getPath().endsWith("/book.json")).entrySet()) {
            ResourceLocation file = e.getKey();
            try (Reader in = e.getValue().openAsReader()) {
                JsonParser.parseReader(in).getAsJsonObject();
            } catch (IOException | RuntimeException ex) {
                continue; // a book that doesn't read is not loaded
            }
            String path = file.getPath();
            out.add(ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(FOLDER.length() + 1, path.length() - "/book.json".length())));
        }
        return out;
    }

    @Override
    protected void apply(Set<ResourceLocation> prepared, ResourceManager manager, ProfilerFiller profiler) {
        books = Set.copyOf(prepared);
    }

    /** The book's stack, or an empty stack when no such book is loaded. */
    public ItemStack getBookStack(ResourceLocation book) {
        if (!books.contains(book)) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("patchouli", "guide_book")));
        stack.set(BOOK, book);
        return stack;
    }
}
