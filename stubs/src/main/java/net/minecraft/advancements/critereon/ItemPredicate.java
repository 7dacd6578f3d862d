/* Stand-in for Minecraft's ItemPredicate: matches item stacks by item or item tag; written as {"items": "#tag" | id | [ids]}. */
package net.minecraft.advancements.critereon;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Only the item set is kept and no stack test is offered, while the game's predicate also holds
 * count bounds and further checks, which this codec neither reads nor writes.
 */
public record ItemPredicate(Optional<HolderSet<Item>> items) {
    private static final Codec<HolderSet<Item>> ITEMS_CODEC = Codec.STRING.comapFlatMap(ItemPredicate::readSingle, ItemPredicate::writeSingle);
    public static final Codec<ItemPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            itemsCodec().optionalFieldOf("items").forGetter(ItemPredicate::items)
    ).apply(i, ItemPredicate::new));

    private static Codec<HolderSet<Item>> itemsCodec() {
        Codec<List<String>> many = Codec.STRING.listOf();
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(HolderSet<Item> set, DynamicOps<T> ops, T prefix) {
                if (set.unwrapKey().isPresent() || set.size() == 1) return ITEMS_CODEC.encode(set, ops, prefix);
                List<String> ids = new ArrayList<>();
                for (Holder<Item> h : set) ids.add(writeSingle(HolderSet.direct(h)));
                return many.encode(ids, ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<HolderSet<Item>, T>> decode(DynamicOps<T> ops, T input) {
                if (ops.getStringValue(input).result().isPresent()) return ITEMS_CODEC.decode(ops, input);
                return many.parse(ops, input).flatMap(ids -> {
                    List<Holder<Item>> holders = new ArrayList<>();
                    for (String id : ids) {
                        DataResult<HolderSet<Item>> one = readSingle(id);
                        if (one.result().isEmpty() || id.startsWith("#")) return DataResult.error(() -> "Unknown item: " + id);
                        holders.add(one.result().get().get(0));
                    }
                    return DataResult.success(Pair.of((HolderSet<Item>) HolderSet.direct(holders), input));
                });
            }
        };
    }

    private static DataResult<HolderSet<Item>> readSingle(String text) {
        if (text.startsWith("#")) {
            ResourceLocation id = ResourceLocation.tryParse(text.substring(1));
            if (id == null) return DataResult.error(() -> "Not a tag id: " + text);
            return DataResult.success(BuiltInRegistries.ITEM.getOrCreateTag(TagKey.create(Registries.ITEM, id)));
        }
        ResourceLocation id = ResourceLocation.tryParse(text);
        Optional<Holder.Reference<Item>> holder = id == null ? Optional.empty() : BuiltInRegistries.ITEM.getHolder(id);
        return holder.<DataResult<HolderSet<Item>>>map(h -> DataResult.success(HolderSet.direct(h)))
                .orElseGet(() -> DataResult.error(() -> "Unknown item: " + text));
    }

    private static String writeSingle(HolderSet<Item> set) {
        Optional<TagKey<Item>> tag = set.unwrapKey();
        if (tag.isPresent()) return "#" + tag.get().location();
        return set.get(0).unwrapKey().orElseThrow(() -> new IllegalStateException("Unregistered item in " + set)).location().toString();
    }

    /** Stand-in for ItemPredicate.Builder. */
    public static class Builder {
        private Optional<HolderSet<Item>> items = Optional.empty();

        private Builder() {
        }

        public static Builder item() {
            return new Builder();
        }

        public Builder of(ItemLike... items) {
            List<Holder<Item>> holders = new ArrayList<>();
            for (ItemLike item : Arrays.asList(items)) holders.add(BuiltInRegistries.ITEM.wrapAsHolder(item.asItem()));
            this.items = Optional.of(HolderSet.direct(holders));
            return this;
        }

        public Builder of(TagKey<Item> tag) {
            this.items = Optional.of(BuiltInRegistries.ITEM.getOrCreateTag(tag));
            return this;
        }

        public ItemPredicate build() {
            return new ItemPredicate(items);
        }
    }
}
