/* Stand-in for Minecraft's ItemTagsProvider: item tags, with block tags copied in from the block tags provider's result. */
package net.minecraft.data.tags;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ItemTagsProvider extends IntrinsicHolderTagsProvider<Item> {
    private final CompletableFuture<TagsProvider.TagLookup<Block>> blockTags;
    private final Map<TagKey<Block>, TagKey<Item>> tagsToCopy = new LinkedHashMap<>();

    public ItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                            CompletableFuture<TagsProvider.TagLookup<Block>> blockTags, String modId,
                            @Nullable ExistingFileHelper existingFileHelper) {
        super(output, Registries.ITEM, lookupProvider, item -> item.builtInRegistryHolder().key(), modId, existingFileHelper);
        this.blockTags = blockTags;
    }

    /** The item tag gets the block tag's entries (block items share their blocks' ids). */
    protected void copy(TagKey<Block> blockTag, TagKey<Item> itemTag) {
        tagsToCopy.put(blockTag, itemTag);
    }

    @Override
    protected CompletableFuture<HolderLookup.Provider> createContentsProvider() {
        return super.createContentsProvider().thenCombine(blockTags, (provider, blocks) -> {
            tagsToCopy.forEach((blockTag, itemTag) -> {
                TagsProvider.TagContents target = getOrCreateRawBuilder(itemTag);
                blocks.apply(blockTag)
                        .orElseThrow(() -> new IllegalStateException("Missing block tag " + itemTag.location()))
                        .build().forEach(target::add);
            });
            return provider;
        });
    }
}
