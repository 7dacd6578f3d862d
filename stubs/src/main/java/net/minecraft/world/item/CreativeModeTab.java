/* Stand-in for Minecraft's CreativeModeTab: a titled tab whose items come from a generator when its contents are built. */
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

/**
 * Unlike Minecraft, this stub keeps no search-tab list: ItemDisplayBuilder drops SEARCH_TAB_ONLY
 * stacks entirely, and stacks meant for both the tab and search reach only the tab's own contents,
 * so nothing is indexed for search.
 */
public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final CreativeModeTab.DisplayItemsGenerator displayItemsGenerator;
    private ItemStack iconItemStack;
    private Collection<ItemStack> displayItems = List.of();

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, CreativeModeTab.DisplayItemsGenerator generator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = generator;
    }

    /** NeoForge: a builder for a mod's tab. */
    public static CreativeModeTab.Builder builder() {
        return new CreativeModeTab.Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ItemStack getIconItem() {
        if (iconItemStack == null) iconItemStack = iconGenerator.get();
        return iconItemStack;
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    /** Runs the generator again; the previous contents are replaced. */
    public void buildContents(CreativeModeTab.ItemDisplayParameters parameters) {
        ItemDisplayBuilder out = new ItemDisplayBuilder(this);
        displayItemsGenerator.accept(parameters, out);
        displayItems = Collections.unmodifiableList(out.tabContents);
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private CreativeModeTab.DisplayItemsGenerator displayItemsGenerator = (params, out) -> {
        };

        public CreativeModeTab.Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        public CreativeModeTab.Builder icon(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public CreativeModeTab.Builder displayItems(CreativeModeTab.DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(CreativeModeTab.ItemDisplayParameters parameters, CreativeModeTab.Output output);
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
    }

    public interface Output {
        void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility);

        default void accept(ItemLike item) {
            accept(new ItemStack(item), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }

    static class ItemDisplayBuilder implements CreativeModeTab.Output {
        final List<ItemStack> tabContents = new ArrayList<>();
        private final CreativeModeTab tab;

        ItemDisplayBuilder(CreativeModeTab tab) {
            this.tab = tab;
        }

        @Override
        public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
            if (stack.getCount() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
            boolean dup = tabContents.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, stack))
                    && visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY;
            if (dup) {
                throw new IllegalStateException("Accidentally adding the same item stack twice "
                        + stack.getHoverName().getString() + " to a Creative Mode Tab: " + tab.getDisplayName().getString());
            }
            if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) tabContents.add(stack);
        }
    }
}
