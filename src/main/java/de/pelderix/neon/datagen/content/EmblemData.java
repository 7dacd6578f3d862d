/*
 * Generates the data for the emblem, plaque and hanging-bracket blocks and the gold leaf and
 * Gilder's Book items: block and item models, blockstates, tags, loot tables, recipes, English
 * names and guide pages. Each public method is a separate entry point that receives its own
 * generator handle, so there is no call order between them and no shared mutable state. Look
 * variants come from `children` and `reliefItem`, which derive a model per look from one hand-made
 * template. The blockstates then choose among those models by name, so model names built in
 * `children` and in the state lambdas must agree.
 */
package de.pelderix.neon.datagen.content;

import de.pelderix.neon.Neon;
import de.pelderix.neon.datagen.NeonDataGen;
import de.pelderix.neon.datagen.guide.Guide;
import de.pelderix.neon.emblem.EmblemBlock;
import de.pelderix.neon.emblem.EmblemContent;
import de.pelderix.neon.emblem.EmblemFinish;
import de.pelderix.neon.emblem.GuildItems;
import de.pelderix.neon.emblem.HangingBracketBlock;
import de.pelderix.neon.emblem.ReliefBlock;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.CopyBlockState;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.neoforged.neoforge.client.model.generators.BlockModelBuilder;
import net.neoforged.neoforge.client.model.generators.ConfiguredModel;
import net.neoforged.neoforge.client.model.generators.ItemModelBuilder;
import net.neoforged.neoforge.client.model.generators.ModelFile;
import net.neoforged.neoforge.common.Tags;

/**
 * Everything the emblem family needs from the pipeline: block states and models, tags, loot, item
 * models, recipes, names and guide entries. The look variants declare one parent model and their
 * textures, so they cannot drift apart from the shared template.
 */
public final class EmblemData {
    private static final String FIELD = "field";
    private static final String RIM = "rim";
    private static final String FACE = "face";

    /**
     * Never instantiated; every member is static.
     */
    private EmblemData() {}

    // --- models ---------------------------------------------------------------

    /** The part names, in the order the blockstate picks its model from. */
    private static final String[] EMBLEM_PARTS = {"", "_top_left", "_top_right", "_bottom_left", "_bottom_right"};

    /** The y rotation that turns a model facing north the way {@code facing} looks. */
    private static int yRot(Direction facing) {
        // `Direction.toYRot` gives south 0, west 90, north 180 and east 270, so adding 180 and
        // wrapping maps north to 0, east to 90, south to 180 and west to 270. A north-facing model
        // therefore stays unrotated.
        return ((int) facing.toYRot() + 180) % 360;
    }

    private static ModelFile model(NeonDataGen.States p, String name) {
        // An unchecked reference skips the existence check at generation time. The names passed in
        // must match models this class or the hand-made files provide, or the game shows a missing
        // model.
        return new ModelFile.UncheckedModelFile(p.modLoc("block/" + name));
    }

    /** The guild texture with a look applied. */
    private static ResourceLocation guildTexture(String name, int look) {
        // The path is `block/guild/<name>_<textureName(look)>`, so every look has its own texture
        // file per name.
        return Neon.id("block/guild/" + name + "_" + EmblemFinish.textureName(look));
    }

    /**
     * Variants for looks 1–6: a child of {@code template} with every listed texture
     * remapped to its look. The base model (look 0) is the template itself.
     */
    private static void children(NeonDataGen.States p, String template, String... keyAndName) {
        // Looks run from 1 to 6 inclusive. Each child is named `template + suffix(look)` and
        // inherits all geometry from the template, which is taken as an existing model and must
        // already exist.
        for (int look = 1; look < EmblemFinish.LOOKS; look++) {
            BlockModelBuilder child = p.models()
                    .withExistingParent(template + EmblemFinish.suffix(look), p.modLoc("block/" + template));
            // The varargs come in (texture key, texture name) pairs. An odd count reads past the
            // end and throws. For example, ("rim", "emblem_rim") with look 3 sets `rim` to
            // `guild/emblem_rim_<textureName(3)>`.
            for (int i = 0; i < keyAndName.length; i += 2) {
                child.texture(keyAndName[i], guildTexture(keyAndName[i + 1], look));
            }
            // The particle follows the first texture listed — it is what breaking shows.
            child.texture("particle", guildTexture(keyAndName[1], look));
        }
    }

    /** The item models: one parent, every look an override. */
    private static void reliefItem(NeonDataGen.States p, String name) {
        // The item's base model is the block template, which serves look 0. Only looks 1 to 6 get
        // overrides.
        ItemModelBuilder item = p.itemModels().withExistingParent(name, p.modLoc(
                "block/" + name));
        for (int look = 1; look < EmblemFinish.LOOKS; look++) {
            // The threshold is look/10: look 3 gets 0.3. Overrides match when the property is at
            // least the threshold, and the last matching one listed wins. The ascending loop order
            // therefore makes a value of 0.3 pick look 3 rather than 1 or 2.
            item.override().predicate(EmblemFinish.LOOK, look / 10f)
                    .model(model(p, name + EmblemFinish.suffix(look))).end();
        }
    }

    /** Blockstates and models for the whole family. */
    public static void blockStates(NeonDataGen.States p) {
        // One template per part, with its rim and field textures remapped per look.
        for (String part : EMBLEM_PARTS) {
            // The rim texture is shared by all five parts while the field texture is per part. The
            // single part uses `emblem` and `emblem_field`, and the top-left part uses
            // `emblem_top_left` with `emblem_field_top_left`.
            children(p, "emblem" + part, "rim", "emblem_rim", "field", "emblem_field" + part);
        }
        // Only the rim is remapped, so the hanging model's particle is also the rim texture.
        children(p, "emblem_hanging", "rim", "emblem_rim");
        children(p, "plaque", "face", "plaque");

        // The blockstate picks the part and look model and rotates it about y only.
        p.getVariantBuilder(EmblemContent.EMBLEM.get()).forAllStates(s -> {
            // `HANGING` wins over `PART`: a hanging emblem always uses the hanging model whatever
            // its part. A non-single part becomes `_` plus its serialized name, which must equal
            // one of the `EMBLEM_PARTS` suffixes so that a generated model exists.
            String part = s.getValue(EmblemBlock.HANGING) ? "_hanging"
                    : s.getValue(EmblemBlock.PART) == EmblemBlock.Part.SINGLE ? "" : "_" + s.getValue(EmblemBlock.PART).getSerializedName();
            // Finish and oxidation fold into one look number, the same number `children` built
            // models for.
            int look = s.getValue(ReliefBlock.FINISH).look(s.getValue(ReliefBlock.OXIDATION));
            // Only y rotation is applied, so the emblem always stands upright on a wall.
            return ConfiguredModel.builder().modelFile(model(p, "emblem" + part + EmblemFinish.suffix(look)))
                    .rotationY(yRot(s.getValue(ReliefBlock.FACING))).build();
        });
        // The plaque uses the same look and facing logic as the emblem, without parts or hanging.
        p.getVariantBuilder(EmblemContent.PLAQUE.get()).forAllStates(s -> {
            int look = s.getValue(ReliefBlock.FINISH).look(s.getValue(ReliefBlock.OXIDATION));
            return ConfiguredModel.builder().modelFile(model(p, "plaque" + EmblemFinish.suffix(look)))
                    .rotationY(yRot(s.getValue(ReliefBlock.FACING))).build();
        });

        // The bracket: one model per pattern and segment, with a hung variant for an end that
        // carries something.
        p.getVariantBuilder(EmblemContent.HANGING_BRACKET.get()).forAllStates(s -> {
            // One lambda call per state covers every pattern × segment × hung combination.
            HangingBracketBlock.Segment segment = s.getValue(HangingBracketBlock.SEGMENT);
            // With pattern `scroll`, an end segment and `HUNG` set, the name is
            // `hanging_bracket_scroll_<segment>_hung`. A non-end segment never takes `_hung`, even
            // when `HUNG` is true.
            String name = "hanging_bracket_" + s.getValue(HangingBracketBlock.PATTERN).getSerializedName() + "_"
                    + segment.getSerializedName()
                    + (segment.end() && s.getValue(HangingBracketBlock.HUNG) ? "_hung" : "");
            return ConfiguredModel.builder().modelFile(model(p, name)).rotationY(yRot(s.getValue(
                    HangingBracketBlock.FACING))).build();
        });

        // Item overrides are added after the look models above, since the overrides point at them.
        reliefItem(p, "emblem");
        reliefItem(p, "plaque");
        // The bracket item reuses one fixed block model and does not follow its pattern or
        // segment.
        p.itemModels().withExistingParent("hanging_bracket", p.modLoc("block/hanging_bracket_scroll_single"));
    }

    /** Item models: the two items, the bracket follows its block. */
    public static void itemModels(NeonDataGen.ItemModels p) {
        // `basicItem` gives a flat `item/generated` model textured from `item/<name>`.
        p.basicItem(EmblemContent.GOLD_LEAF.get());
        p.basicItem(EmblemContent.GILDERS_BOOK.get());
    }

    // --- tags -----------------------------------------------------------------

    /** Create's tag for blocks its contraptions must not move. */
    private static final TagKey<Block> CREATE_NON_MOVABLE = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("create", "non_movable"));

    public static void blockTags(NeonDataGen.BlockTagsGen p) {
        Block emblem = EmblemContent.EMBLEM.get();
        Block plaque = EmblemContent.PLAQUE.get();
        Block bracket = EmblemContent.HANGING_BRACKET.get();

        // Only the two item-holding blocks are tagged; the bracket holds no item.
        p.tag(NeonDataGen.HOLDS_VALUE).add(emblem, plaque);
        // All three blocks are kept out of relocation. The same set is repeated in Create's tag
        // below.
        p.tag(Tags.Blocks.RELOCATION_NOT_SUPPORTED).add(emblem, plaque, bracket);
        p.tag(CREATE_NON_MOVABLE).add(emblem, plaque, bracket);
        p.tag(BlockTags.MINEABLE_WITH_PICKAXE).add(emblem, plaque, bracket);
    }

    public static void itemTags(NeonDataGen.ItemTagsGen p) {}

    // --- loot -----------------------------------------------------------------

    /**
     * Self-drops. The finish, oxidation and wax flag ride along as block properties, so the item
     * comes back as the block was. The bracket keeps its pattern.
     */
    public static void loot(NeonDataGen.Loot p) {
        // Emblem and plaque share one loot shape. The array fixes the two blocks this loop covers.
        for (Block b : new Block[] {EmblemContent.EMBLEM.get(), EmblemContent.PLAQUE.get()}) {
            // Copying these three properties stores them in the drop's block-state data. Placing
            // the item again restores finish, oxidation and wax.
            p.add(b, self(b, CopyBlockState.copyState(b)
                    .copy(ReliefBlock.FINISH).copy(ReliefBlock.OXIDATION).copy(ReliefBlock.WAXED)));
        }
        Block bracket = EmblemContent.HANGING_BRACKET.get();
        // The bracket copies only its pattern. Segment, facing and hung state are not kept on the
        // item.
        p.add(bracket, self(bracket, CopyBlockState.copyState(bracket).copy(HangingBracketBlock.PATTERN)));
    }

    private static LootTable.Builder self(Block block, CopyBlockState.Builder state) {
        // One fixed roll of one item. The explosion condition sits on the pool, so the drop may be
        // lost to an explosion.
        return LootTable.lootTable().withPool(LootPool.lootPool().setRolls(ConstantValue.exactly(1))
                .add(LootItem.lootTableItem(block).apply(state))
                .when(ExplosionCondition.survivesExplosion()));
    }

    // --- recipes --------------------------------------------------------------

    /** A blank emblem or plaque item, finished. */
    public static ItemStack finished(ItemStack stack, EmblemFinish finish) {
        // `set` replaces any block-state data the stack already had, leaving only `FINISH`. The
        // stack passed in is changed and returned as the same instance.
        stack.set(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY.with(ReliefBlock.FINISH, finish));
        return stack;
    }

    public static void recipes(RecipeOutput out, HolderLookup.Provider registries) {
        GuildItems.GuildBlockItem emblem = EmblemContent.EMBLEM_ITEM.get();
        GuildItems.GuildBlockItem plaque = EmblemContent.PLAQUE_ITEM.get();

        // Four iron nuggets in a plus around an iron ingot give one emblem.
        ShapedRecipeBuilder.shaped(RecipeCategory.DECORATIONS, emblem)
                .pattern(" N ").pattern("NIN").pattern(" N ")
                .define('N', Tags.Items.NUGGETS_IRON).define('I', Tags.Items.INGOTS_IRON)
                .unlockedBy("has_iron", NeonDataGen.has(Tags.Items.INGOTS_IRON))
                .save(out, Neon.id("emblem"));
        // Eight nuggets ringing an ingot give two plaques.
        ShapedRecipeBuilder.shaped(RecipeCategory.DECORATIONS, plaque, 2)
                .pattern("NNN").pattern("NIN").pattern("NNN")
                .define('N', Tags.Items.NUGGETS_IRON).define('I', Tags.Items.INGOTS_IRON)
                .unlockedBy("has_iron", NeonDataGen.has(Tags.Items.INGOTS_IRON))
                .save(out, Neon.id("plaque"));

        // Finishes are shapeless: the base item plus its finishing material.
        for (Item base : new Item[] {emblem, plaque}) {
            // The registry path names the recipe ids, so an emblem path gives `<path>_gilded`,
            // `<path>_copper` and `<path>_painted`.
            String name = BuiltInRegistries.ITEM.getKey(base).getPath();
            // The output is a fresh stack of the base item carrying only the finish. `finished` is
            // called on a new stack per recipe, so each result is separate.
            ShapelessRecipeBuilder.shapeless(RecipeCategory.DECORATIONS, finished(new ItemStack(base), EmblemFinish.GILDED))
                    .requires(base).requires(EmblemContent.GOLD_LEAF.get())
                    .unlockedBy("has_gold_leaf", NeonDataGen.has(EmblemContent.GOLD_LEAF.get()))
                    .save(out, Neon.id(name + "_gilded"));
            // Copper and painted recipes unlock on holding the base item itself, while gilding
            // unlocks on gold leaf.
            ShapelessRecipeBuilder.shapeless(RecipeCategory.DECORATIONS, finished(new ItemStack(base), EmblemFinish.COPPER))
                    .requires(base).requires(Tags.Items.INGOTS_COPPER)
                    .unlockedBy("has_" + name, NeonDataGen.has(base))
                    .save(out, Neon.id(name + "_copper"));
            // Any dye in the dye tag gives the same painted result; the dye's colour is not
            // recorded.
            ShapelessRecipeBuilder.shapeless(RecipeCategory.DECORATIONS, finished(new ItemStack(base), EmblemFinish.PAINTED))
                    .requires(base).requires(Tags.Items.DYES)
                    .unlockedBy("has_" + name, NeonDataGen.has(base))
                    .save(out, Neon.id(name + "_painted"));
        }

        // Three ingots in the top row and a nugget under the left one give one bracket.
        ShapedRecipeBuilder.shaped(RecipeCategory.DECORATIONS, EmblemContent.HANGING_BRACKET_ITEM.get())
                .pattern("III").pattern("N  ")
                .define('I', Tags.Items.INGOTS_IRON).define('N', Tags.Items.NUGGETS_IRON)
                .unlockedBy("has_iron", NeonDataGen.has(Tags.Items.INGOTS_IRON))
                .save(out, Neon.id("hanging_bracket"));

        // The beaten gold: the Gilder's Book, then the book with a gold ingot for eight leaves.
        ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, EmblemContent.GILDERS_BOOK.get())
                .requires(Items.BOOK).requires(Items.PAPER).requires(Items.PAPER).requires(Tags.Items.DYES_RED)
                .unlockedBy("has_gold", NeonDataGen.has(Tags.Items.INGOTS_GOLD))
                .save(out, Neon.id("gilders_book"));
        // The book and one gold ingot give eight leaves.
        ShapelessRecipeBuilder.shapeless(RecipeCategory.MISC, EmblemContent.GOLD_LEAF.get(), 8)
                .requires(EmblemContent.GILDERS_BOOK.get()).requires(Tags.Items.INGOTS_GOLD)
                .unlockedBy("has_gilders_book", NeonDataGen.has(EmblemContent.GILDERS_BOOK.get()))
                .save(out, Neon.id("gold_leaf"));
    }

    // --- lang -----------------------------------------------------------------

    public static void english(NeonDataGen.English p) {
        p.add(EmblemContent.EMBLEM.get(), "Emblem");
        p.add(EmblemContent.PLAQUE.get(), "Plaque");
        p.add(EmblemContent.HANGING_BRACKET.get(), "Hanging Bracket");
        p.add(EmblemContent.GOLD_LEAF.get(), "Gold Leaf");
        p.add(EmblemContent.GILDERS_BOOK.get(), "Gilder's Book");

        for (String block : new String[] {"emblem", "plaque"}) {
            // Only two block ids are looped, so the ternary covers both.
            String name = block.equals("emblem") ? "Emblem" : "Plaque";
            // Each finish needs a key per block id. A new finish needs a line here too, or its
            // name shows as a raw key.
            p.add(GuildItems.finishKey(block, EmblemFinish.IRON), "Iron " + name);
            p.add(GuildItems.finishKey(block, EmblemFinish.GILDED), "Gilded " + name);
            p.add(GuildItems.finishKey(block, EmblemFinish.COPPER), "Copper " + name);
            p.add(GuildItems.finishKey(block, EmblemFinish.PAINTED), "Painted " + name);
        }
        // Index 0 to 3 is the oxidation stage passed to `stageKey`, from fresh to oxidized. The
        // array order must match.
        String[] stages = {"Fresh copper", "Exposed copper", "Weathered copper", "Oxidized copper"};
        for (int s = 0; s < 4; s++) {
            p.add(GuildItems.stageKey(s), stages[s]);
        }
        p.add("tooltip.neon.copper.waxed", "Waxed");
        // The two `%s` placeholders are filled at runtime, which shows a width × height pair.
        p.add("message.neon.emblem.one_per_part", "One per part: this emblem takes %s × %s");

        // Numbered keys give the pages in order per item.
        p.add("jei.neon.emblem.1", "Place it on a wall, or under the tip of a Hanging Bracket to hang it. Use it with any item to put one in: the emblem shows it as raised relief in its finish. Use it with an empty hand to take the item back.");
        p.add("jei.neon.emblem.2", "Four wall emblems of one finish placed in a square join into one 2 × 2 emblem, if no more than one of them holds an item. Breaking the emblem drops exactly the item it holds. Hoppers and pipes can't reach it.");
        p.add("jei.neon.emblem.3", "Finishes: iron, gilded (use Gold Leaf on it), copper (craft with a copper ingot) and painted (craft with a dye: the item keeps its own colors). Copper ages to verdigris like a copper block; honeycomb waxes it, an axe scrapes it back.");
        p.add("jei.neon.plaque.1", "A flat emblem in a molded frame, flush on a wall. Holds one item by hand, in the same four finishes. It never joins and never hangs.");
        p.add("jei.neon.hanging_bracket.1", "A wrought-iron arm. Place it on a wall, then on its end to make it up to 3 blocks long. An emblem placed under its tip hangs from it and swings a little in the wind.");
        p.add("jei.neon.hanging_bracket.2", "Use it with an empty hand to change the scrollwork: plain, scroll, leaf or twist. Breaking the root drops the whole arm and what hangs from it.");
        p.add("jei.neon.gold_leaf.1", "Gilds an emblem or a plaque: use one leaf on it, or craft it with one. A Gilder's Book and a gold ingot make 8 leaves.");
        p.add("jei.neon.gilders_book.1", "Craft it with a gold ingot for 8 Gold Leaf. The book comes back from the grid and lasts 64 ingots.");
    }

    // --- guide ----------------------------------------------------------------

    public static void guide(Guide book) {
        // The category id `guild` must match the first argument of each entry below.
        book.category("guild", "Guild Signs and Gilding", EmblemContent.EMBLEM_ITEM.get(),
                "Show the thing you sell: any item in relief, in gold, copper, iron or paint.");

        // Links in the form `$(l:guild/<id>)` point at entry ids in this category, so renaming an
        // entry id breaks those links.
        book.entry("guild", "guild_signs", "Guild Signs", Items.GOLD_INGOT)
                .text("Before most people could read, a shop showed what it sold: a boot, a key, a loaf, often in wrought iron and gilded. An $(l:guild/emblem)Emblem$() does the same with any item in the game, modded ones too.")
                .text("Where It Goes", Guide.gil(
                        "Hang an Emblem under a $(l:guild/hanging_bracket)Hanging Bracket$(), set it flat on a wall, or frame it as a $(l:guild/plaque)Plaque$().",
                        "Salzburg's smiths still forge guild signs. They charge more than I do, and they are worth it."))
                .done();

        // The formatting codes in the text (`$(li)` list items, `$(br2)` breaks) render in the
        // guide, so they must stay intact.
        book.entry("guild", "emblem", "Emblem", EmblemContent.EMBLEM_ITEM.get())
                .spotlight("An Emblem holds one item and shows it as raised relief. Use it with an item to set the item in, with an empty hand to take it back. It keeps the real item and drops exactly that item when broken.", EmblemContent.EMBLEM_ITEM.get())
                .text("Finishes", "$(li)Iron: as crafted$(li)Gilded: use $(l:guild/gold_leaf)Gold Leaf$() on it$(li)Copper: craft it with a copper ingot$(li)Painted: craft it with a dye; the item keeps its own colors$(br2)The relief is drawn from the item's own texture, so every item works.")
                .text("Copper and Wax", "A copper Emblem ages like a copper block: exposed, weathered, then oxidized green. Wax it with honeycomb to keep it as it is. An axe scrapes off the wax, or one stage of age.")
                .text("Two by Two", "Four wall Emblems of one finish placed in a square join into one 2 × 2 emblem, if no more than one of them holds an item. Gilding or waxing it takes one leaf or honeycomb per part. Hoppers and pipes can't reach the item.")
                .crafting("neon:emblem", Guide.gil("An iron ingot and four iron nuggets make an iron Emblem.",
                        "Nobody needs to read a golden boot. That is the whole point of a golden boot."))
                .done();

        // The plaque page has no text pages, only a spotlight and its recipe.
        book.entry("guild", "plaque", "Plaque", EmblemContent.PLAQUE_ITEM.get())
                .spotlight("A Plaque is a flat Emblem in a molded frame. It sits flush on a wall, holds one item like an Emblem and takes the same four finishes. It never joins and never hangs.", EmblemContent.PLAQUE_ITEM.get())
                .crafting("neon:plaque", Guide.gil("Eight iron nuggets around an iron ingot make two Plaques.",
                        "A plaque is an emblem that stopped swinging and started taking itself seriously."))
                .done();

        book.entry("guild", "hanging_bracket", "Hanging Bracket", EmblemContent.HANGING_BRACKET_ITEM.get())
                .spotlight("A wrought-iron arm. Place it on a wall, then on its end to make it up to 3 blocks long. An Emblem or a $(l:guild_era/hanging_board)Hanging Board$() placed under the tip hangs from it.", EmblemContent.HANGING_BRACKET_ITEM.get())
                .text("Scrolls and Swing", "Use it with an empty hand to change the scrollwork: plain, scroll, leaf or twist. A hanging Emblem swings a little, more in rain and storms; a client setting stills it. Breaking the root drops the whole arm and what hangs from it.")
                .crafting("neon:hanging_bracket", Guide.gil("Three iron ingots over an iron nugget make a Hanging Bracket.",
                        "In 1718 a falling sign killed four people in London. Check the bolts."))
                .done();

        // The gold-leaf recipe page points at `neon:gold_leaf`, the eight-leaf recipe, not at the
        // gilding recipes.
        book.entry("guild", "gold_leaf", "Gold Leaf", EmblemContent.GOLD_LEAF.get())
                .spotlight("The gilding. One leaf gilds an Emblem or a Plaque: use it on one, or craft them together. Black glass and a leaf make $(l:georgian/gilt_glass)Gilt Glass$().", EmblemContent.GOLD_LEAF.get())
                .crafting("neon:gold_leaf", Guide.gil("A gold ingot with the Gilder's Book makes 8 Gold Leaf. The book comes back.",
                        "One ingot, eight leaves, and a whole street that thinks you are rich."))
                .done();

        book.entry("guild", "gilders_book", "Gilder's Book", EmblemContent.GILDERS_BOOK.get())
                .spotlight("Real gilders keep gold leaf between the pages of a book, and so does Gil. Craft the book with a gold ingot to beat out 8 Gold Leaf. It comes back from the grid and lasts 64 ingots.", EmblemContent.GILDERS_BOOK.get())
                .crafting("neon:gilders_book", Guide.gil("A book, two paper and a red dye make the Gilder's Book.",
                        "Leaf this thin blows away if you sneeze. Keep it in the book and keep your nose to yourself."))
                .done();
    }
}
