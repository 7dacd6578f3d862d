/* Stand-in for Minecraft's Ingredient: a test for item stacks made of items and item tags, with its JSON codec. */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * This stub decodes only plain item and tag values, not NeoForge's custom ingredient types, and an
 * item value keeps just the Item rather than a whole stack.
 */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new Value[0]);

    /** One value is a JSON object, several are a JSON array; an empty ingredient is an empty array. */
    public static final Codec<Ingredient> CODEC = codec(true);
    public static final Codec<Ingredient> CODEC_NONEMPTY = codec(false);

    private final Value[] values;

    protected Ingredient(Value[] values) {
        this.values = values;
    }

    private static Codec<Ingredient> codec(boolean allowEmpty) {
        Codec<List<Value>> list = Value.CODEC.listOf().validate(l -> !allowEmpty && l.isEmpty()
                ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined")
                : DataResult.success(l));
        return Codec.either(list, Value.CODEC).flatXmap(
                either -> DataResult.success(either.map(l -> new Ingredient(l.toArray(Value[]::new)), v -> new Ingredient(new Value[] {v}))),
                ingredient -> {
                    if (ingredient.values.length == 1) return DataResult.success(Either.right(ingredient.values[0]));
                    if (ingredient.values.length == 0 && !allowEmpty) {
                        return DataResult.error(() -> "Item array cannot be empty, at least one item must be defined");
                    }
                    return DataResult.success(Either.left(List.of(ingredient.values)));
                });
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items).map(ItemStack::new));
    }

    public static Ingredient of(Stream<ItemStack> stacks) {
        List<Value> values = new ArrayList<>();
        stacks.filter(s -> !s.isEmpty()).forEach(s -> values.add(new ItemValue(s.getItem())));
        return values.isEmpty() ? EMPTY : new Ingredient(values.toArray(Value[]::new));
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(new Value[] {new TagValue(tag)});
    }

    /** The stacks this ingredient accepts, tags resolved against the item registry as it is now. */
    public ItemStack[] getItems() {
        // Resolved again on every call in this stub, whereas Minecraft caches the resolved stacks
        // after the first call.
        Set<Item> items = new LinkedHashSet<>();
        for (Value v : values) {
            items.addAll(v.getItems());
        }
        return items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        for (Value v : values) {
            if (v.test(stack)) return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return values.length == 0;
    }

    /** NeoForge: true when no item in the game matches (for example an empty tag). */
    public boolean hasNoItems() {
        return getItems().length == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ingredient other && Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    /** One alternative of an ingredient. */
    public interface Value {
        /**
         * The tag form is tried first, so an object holding both "tag" and "item" decodes as a tag
         * in this stub, whereas Minecraft's codec rejects it.
         */
        Codec<Value> CODEC = Codec.either(TagValue.CODEC, ItemValue.CODEC).xmap(
                either -> either.map(t -> (Value) t, i -> (Value) i),
                v -> v instanceof TagValue t ? Either.left(t) : Either.right((ItemValue) v));

        Collection<Item> getItems();

        boolean test(ItemStack stack);
    }

    public record ItemValue(Item item) implements Value {
        static final Codec<ItemValue> CODEC = RecordCodecBuilder.create(i -> i.group(
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(ItemValue::item)
        ).apply(i, ItemValue::new));

        @Override
        public Collection<Item> getItems() {
            return List.of(item);
        }

        @Override
        public boolean test(ItemStack stack) {
            return stack.is(item);
        }
    }

    public record TagValue(TagKey<Item> tag) implements Value {
        static final Codec<TagValue> CODEC = RecordCodecBuilder.create(i -> i.group(
                TagKey.codec(Registries.ITEM).fieldOf("tag").forGetter(TagValue::tag)
        ).apply(i, TagValue::new));

        @Override
        public Collection<Item> getItems() {
            List<Item> out = new ArrayList<>();
            BuiltInRegistries.ITEM.getTag(tag).ifPresent(set -> {
                for (Holder<Item> h : set) {
                    out.add(h.value());
                }
            });
            return out;
        }

        @Override
        public boolean test(ItemStack stack) {
            return stack.is(tag);
        }
    }
}
