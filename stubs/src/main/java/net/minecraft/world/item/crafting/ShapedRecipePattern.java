/* Stand-in for Minecraft's ShapedRecipePattern: a shaped grid of ingredients from a key and pattern rows, matched as drawn or mirrored. */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.NonNullList;

public final class ShapedRecipePattern {
    private static final Codec<Character> SYMBOL_CODEC = Codec.STRING.comapFlatMap(s -> {
        if (s.length() != 1) return DataResult.error(() -> "Invalid key entry: '" + s + "' is an invalid symbol (must be 1 character only).");
        if (" ".equals(s)) return DataResult.error(() -> "Invalid key entry: ' ' is a reserved symbol.");
        return DataResult.success(s.charAt(0));
    }, String::valueOf);

    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = ShapedRecipePattern.Data.MAP_CODEC.flatXmap(
            ShapedRecipePattern::unpack,
            pattern -> pattern.data.map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Cannot encode unpacked recipe")));

    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final Optional<ShapedRecipePattern.Data> data;
    private final boolean symmetrical;

    public ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients, Optional<ShapedRecipePattern.Data> data) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.data = data;
        boolean sym = true;
        for (int y = 0; y < height && sym; y++) {
            for (int x = 0; x < width / 2; x++) {
                if (!ingredients.get(x + y * width).equals(ingredients.get(width - 1 - x + y * width))) {
                    sym = false;
                    break;
                }
            }
        }
        this.symmetrical = sym;
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> pattern) {
        ShapedRecipePattern.Data data = new ShapedRecipePattern.Data(key, pattern);
        return unpack(data).getOrThrow();
    }

    private static DataResult<ShapedRecipePattern> unpack(ShapedRecipePattern.Data data) {
        List<String> rows = shrink(data.pattern);
        int width = rows.isEmpty() ? 0 : rows.get(0).length();
        int height = rows.size();
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
        List<Character> unused = new ArrayList<>(data.key.keySet());
        for (int y = 0; y < height; y++) {
            String row = rows.get(y);
            for (int x = 0; x < width; x++) {
                char c = row.charAt(x);
                Ingredient ingredient = c == ' ' ? Ingredient.EMPTY : data.key.get(c);
                if (ingredient == null) {
                    return DataResult.error(() -> "Pattern references symbol '" + c + "' but it's not defined in the key");
                }
                unused.remove((Character) c);
                ingredients.set(x + width * y, ingredient);
            }
        }
        if (!unused.isEmpty()) {
            return DataResult.error(() -> "Key defines symbols that aren't used in pattern: " + unused);
        }
        return DataResult.success(new ShapedRecipePattern(width, height, ingredients, Optional.of(data)));
    }

    /** Drops blank rows and columns around the drawn part. */
    static List<String> shrink(List<String> pattern) {
        int first = Integer.MAX_VALUE, last = -1, top = -1, bottom = -1;
        for (int y = 0; y < pattern.size(); y++) {
            String row = pattern.get(y);
            for (int x = 0; x < row.length(); x++) {
                if (row.charAt(x) != ' ') {
                    first = Math.min(first, x);
                    last = Math.max(last, x);
                    if (top < 0) top = y;
                    bottom = y;
                }
            }
        }
        if (last < 0) return List.of();
        List<String> out = new ArrayList<>();
        for (int y = top; y <= bottom; y++) {
            String row = pattern.get(y);
            StringBuilder b = new StringBuilder();
            for (int x = first; x <= last; x++) {
                b.append(x < row.length() ? row.charAt(x) : ' ');
            }
            out.add(b.toString());
        }
        return out;
    }

    public boolean matches(CraftingInput input) {
        if (input.ingredientCount() != (int) ingredients.stream().filter(i -> !i.isEmpty()).count()) return false;
        if (input.width() == width && input.height() == height) {
            if (!symmetrical && matches(input, true)) return true;
            return matches(input, false);
        }
        return false;
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = mirrored ? ingredients.get(width - 1 - x + y * width) : ingredients.get(x + y * width);
                if (!ingredient.test(input.getItem(x, y))) return false;
            }
        }
        return true;
    }

    /**
     * Minecraft's pattern also has a height() getter; this stub gives only the width.
     */
    public int width() {
        return width;
    }

    public NonNullList<Ingredient> ingredients() {
        return ingredients;
    }

    /** The key and rows as written in a recipe file. */
    public record Data(Map<Character, Ingredient> key, List<String> pattern) {
        private static final Codec<List<String>> PATTERN_CODEC = Codec.STRING.listOf().comapFlatMap(rows -> {
            if (rows.size() > 3) return DataResult.error(() -> "Invalid pattern: too many rows, 3 is maximum");
            if (rows.isEmpty()) return DataResult.error(() -> "Invalid pattern: empty pattern not allowed");
            int width = rows.get(0).length();
            for (String row : rows) {
                if (row.length() > 3) return DataResult.error(() -> "Invalid pattern: too many columns, 3 is maximum");
                if (row.length() != width) return DataResult.error(() -> "Invalid pattern: each row must be the same width");
            }
            return DataResult.success(rows);
        }, rows -> rows);
        private static final Codec<Map<Character, Ingredient>> KEY_CODEC = Codec.unboundedMap(SYMBOL_CODEC, Ingredient.CODEC_NONEMPTY)
                .xmap(m -> (Map<Character, Ingredient>) new LinkedHashMap<>(m), m -> m);
        public static final MapCodec<ShapedRecipePattern.Data> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                KEY_CODEC.fieldOf("key").forGetter(ShapedRecipePattern.Data::key),
                PATTERN_CODEC.fieldOf("pattern").forGetter(ShapedRecipePattern.Data::pattern)
        ).apply(i, ShapedRecipePattern.Data::new));

        public Data {
            key = new LinkedHashMap<>(key);
            pattern = List.copyOf(pattern);
        }
    }

}
