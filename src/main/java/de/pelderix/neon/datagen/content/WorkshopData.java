/*
 * Generates the workshop's data: block states and models, item models, mining tags, loot tables,
 * recipes, English text and guide entries for the easel, the paint tins and the lettering quill.
 * The data-generation providers in NeonDataGen call each static method with their own builder.
 * Most methods loop over WorkshopContent.tins(), so every tin gets a matching block state, item
 * model, pickaxe tag, loot table, recipe and name. The English text and the guide read the default
 * paint tin coat count from ServerConfig when the data is generated.
 */
package de.pelderix.neon.datagen.content;

import de.pelderix.neon.Neon;
import de.pelderix.neon.config.ServerConfig;
import de.pelderix.neon.datagen.NeonDataGen;
import de.pelderix.neon.datagen.guide.Guide;
import de.pelderix.neon.era.EraContent;
import de.pelderix.neon.sign.SignContent;
import de.pelderix.neon.workshop.EaselBlock;
import de.pelderix.neon.workshop.PaintTinBlock;
import de.pelderix.neon.workshop.WorkshopContent;

import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.DynamicLoot;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.neoforged.neoforge.client.model.generators.ModelFile;
import net.neoforged.neoforge.common.Tags;

/** The workshop's content: easel, paint tins, quill and their recipes. */
public final class WorkshopData {

    private WorkshopData() {}

    /**
     * Builds a mod-namespaced location under block/workshop/, so a name such as paint_tin_2 points
     * at block/workshop/paint_tin_2. These are hand-made models that the states below reference or
     * use as parents.
     */
    private static ResourceLocation model(String name) {
        return Neon.id("block/workshop/" + name);
    }

    public static void blockStates(NeonDataGen.States p) {
        ModelFile lower = p.models().getExistingFile(model("sign_painters_easel_lower"));
        ModelFile upper = p.models().getExistingFile(model("sign_painters_easel_upper"));
        ModelFile pinned = p.models().getExistingFile(model("sign_painters_easel_upper_pattern"));
        // A lower-half state always uses the lower model. An upper-half state uses the pinned
        // model when PATTERN is true and the plain upper model when it is false. horizontalBlock
        // adds the y rotation for each facing on top of that choice.
        p.horizontalBlock(WorkshopContent.EASEL.get(),
                state -> state.getValue(EaselBlock.HALF) == DoubleBlockHalf.LOWER
                ? lower : state.getValue(EaselBlock.PATTERN) ? pinned : upper);

        // One model per tin count, each textured with the tin's paint.
        for (WorkshopContent.Tin tin : WorkshopContent.tins()) {
            // Slot n-1 holds the model for n tins, because the TINS property counts from 1 and the
            // array index starts at 0.
            ModelFile[] counts = new ModelFile[4];
            for (int n = 1; n <= 4; n++) {
                ResourceLocation texture = Neon.id("block/workshop/paint_tin_" + tin.paint().id());
                // For a paint whose id is p and n = 3, this makes block/workshop/paint_tin_p_3
                // with parent block/workshop/paint_tin_3. It binds that model's tin texture to
                // block/workshop/paint_tin_p, and the particle texture is set to the same image so
                // break particles match the paint.
                counts[n - 1] = p.models()
                        .withExistingParent("block/workshop/paint_tin_" + tin.paint().id() + "_" + n,
                                model("paint_tin_" + n))
                        .texture("tin", texture)
                        .texture("particle", texture);
            }
            // Each tin gets a fresh counts array, so each lambda captures only its own tin's four
            // models. The lookup relies on TINS running from 1 to 4.
            p.horizontalBlock(tin.block().get(),
                    state -> counts[state.getValue(PaintTinBlock.TINS) - 1]);
        }
    }

    /**
     * basicItem gives the easel and every tin a flat item model textured from the item's own
     * registry name.
     */
    public static void itemModels(NeonDataGen.ItemModels p) {
        p.basicItem(WorkshopContent.EASEL_ITEM.get());
        for (WorkshopContent.Tin tin : WorkshopContent.tins()) {
            p.basicItem(tin.item().get());
        }
        p.withExistingParent("lettering_quill",
                ResourceLocation.withDefaultNamespace("item/handheld"))
                .texture("layer0", Neon.id("item/lettering_quill"))
                .texture("layer1", Neon.id("item/lettering_quill_tip"));
    }

    public static void blockTags(NeonDataGen.BlockTagsGen p) {
        p.tag(BlockTags.MINEABLE_WITH_AXE).add(WorkshopContent.EASEL.get());
        // Every tin block joins the same pickaxe tag, while the wooden easel is mined with an axe.
        for (WorkshopContent.Tin tin : WorkshopContent.tins()) {
            p.tag(BlockTags.MINEABLE_WITH_PICKAXE).add(tin.block().get());
        }
    }

    public static void itemTags(NeonDataGen.ItemTagsGen p) {
        // The workshop adds no item tags.
    }

    public static void loot(NeonDataGen.Loot p) {
        // Only the lower half drops the easel.
        p.add(WorkshopContent.EASEL.get(), LootTable.lootTable().withPool(LootPool.lootPool().setRolls(ConstantValue.exactly(1.0F))
                .add(LootItem.lootTableItem(WorkshopContent.EASEL_ITEM.get())
                        .when(LootItemBlockStatePropertyCondition.hasBlockStateProperties(WorkshopContent.EASEL.get())
                                .setProperties(StatePropertiesPredicate.Builder.properties()
                                        .hasProperty(EaselBlock.HALF, DoubleBlockHalf.LOWER))))
                .when(ExplosionCondition.survivesExplosion())));

        // A tin block drops through the block's dynamic tin drop.
        for (WorkshopContent.Tin tin : WorkshopContent.tins()) {
            // This table names no item or count. At loot time the block itself supplies the drops
            // through the dynamic entry PaintTinBlock.TINS_DROP, with no explosion condition
            // applied.
            p.add(tin.block().get(), LootTable.lootTable().withPool(LootPool.lootPool().setRolls(ConstantValue.exactly(1.0F))
                    .add(DynamicLoot.dynamicEntry(PaintTinBlock.TINS_DROP))));
        }
    }

    public static void recipes(RecipeOutput out, HolderLookup.Provider registries) {
        // The pattern uses four wooden rods and two planks of any kind. The recipe unlocks once
        // the player holds a Pounce Pattern stencil, and it is saved under the explicit id
        // sign_painters_easel.
        ShapedRecipeBuilder.shaped(RecipeCategory.DECORATIONS, WorkshopContent.EASEL_ITEM.get())
                .pattern(" P ").pattern("SPS").pattern("S S")
                .define('S', Tags.Items.RODS_WOODEN).define('P', ItemTags.PLANKS)
                .unlockedBy("has_pounce_pattern", NeonDataGen.has(SignContent.STENCIL.get()))
                .save(out, Neon.id("sign_painters_easel"));

        for (WorkshopContent.Tin tin : WorkshopContent.tins()) {
            // Each tin recipe yields 2 tins from one iron ingot, one iron nugget and a dye. A
            // paint with a dye uses that dye's tag. A paint whose dye is null instead needs both
            // white and yellow dye, so its recipe has four ingredients rather than three.
            ShapelessRecipeBuilder recipe = ShapelessRecipeBuilder.shapeless(RecipeCategory.DECORATIONS, tin.item().get(), 2)
                    .requires(Tags.Items.INGOTS_IRON).requires(Tags.Items.NUGGETS_IRON);
            if (tin.paint().dye != null) {
                recipe.requires(tin.paint().dye.getTag());
            } else {
                recipe.requires(DyeColor.WHITE.getTag()).requires(DyeColor.YELLOW.getTag());
            }
            // The recipe id is paint_tin_ plus the paint's id. The guide's crafting reference
            // below has to match that id.
            recipe.unlockedBy("has_iron", NeonDataGen.has(Tags.Items.INGOTS_IRON))
                    .save(out, Neon.id("paint_tin_" + tin.paint().id()));
        }

        // The shape runs diagonally: the feather at top right, the nugget in the centre and the
        // stick at bottom left.
        ShapedRecipeBuilder.shaped(RecipeCategory.TOOLS, WorkshopContent.LETTERING_QUILL.get())
                .pattern("  F").pattern(" N ").pattern("S  ")
                .define('F', Tags.Items.FEATHERS).define('N', Tags.Items.NUGGETS_IRON)
                .define('S', Tags.Items.RODS_WOODEN)
                .unlockedBy("has_feather", NeonDataGen.has(Tags.Items.FEATHERS))
                .save(out, Neon.id("lettering_quill"));
    }

    public static void english(NeonDataGen.English p) {
        // This uses the config's default value, not a running server's setting. The tooltips and
        // guide text therefore state the coat count fixed when the data was generated.
        int coats = ServerConfig.PAINT_TIN_COATS.getDefault();

        p.add(WorkshopContent.EASEL.get(), "Sign Painter's Easel");
        for (WorkshopContent.Tin tin : WorkshopContent.tins()) {
            // Each tin is named from its paint's English name followed by Paint Tin.
            p.add(tin.block().get(), tin.paint().english() + " Paint Tin");
        }
        p.add(WorkshopContent.LETTERING_QUILL.get(), "Lettering Quill");

        p.add("message.neon.workshop.disabled", "The workshop is switched off on this server");
        p.add("message.neon.easel.occupied", "A pattern is pinned here already. Sneak-use with an empty hand to take it down");
        p.add("message.neon.easel.empty", "Pin a Pounce Pattern to the easel first");
        p.add("message.neon.easel.gone", "The easel isn't there any more");
        p.add("message.neon.easel.not_allowed", "You can't work at this easel here");
        p.add("message.neon.paint_tin.not_oak", "A Paint Tin paints oak Signboards");
        // This message takes two arguments in the order the sentence reads: the coats the sign
        // needs, then the coats the tin holds.
        p.add("message.neon.paint_tin.too_few", "This sign needs %s coats; the tin holds %s");
        p.add("message.neon.paint_tin.painted", "Painted: %s coats");
        p.add("message.neon.quill.not_painted", "Nothing to pick up: this sign isn't lettered in paint");
        p.add("message.neon.quill.loaded", "The quill carries %s");
        p.add("message.neon.quill.dry", "The quill is dry. Sneak-use it on a sign to pick up its style");

        // The tooltip fills in the coats left, then the tin's full capacity. The empty variant
        // takes the same two numbers.
        p.add("tooltip.neon.paint_tin.coats", "%s of %s coats");
        p.add("tooltip.neon.paint_tin.empty", "Empty (%s of %s coats)");
        p.add("tooltip.neon.quill.dry", "Dry: sneak-use it on a sign to pick up its style");
        p.add("tooltip.neon.quill.loaded", "Carries %s");
        p.add("tooltip.neon.quill.text", "Letters: %s");
        p.add("tooltip.neon.quill.accent", "Shade and outline: %s");

        p.add("gui.neon.easel.title", "Pounce Pattern");
        p.add("gui.neon.easel.width", "Width");
        p.add("gui.neon.easel.height", "Height");

        p.add("jei.neon.sign_painters_easel.0", "Use it with a Pounce Pattern to pin the pattern to the board. "
                + "Use it with an empty hand to draw the pattern's design in the sign editor, without a sign. The preview starts at 3 × 1 blocks; set it in the editor.");
        p.add("jei.neon.sign_painters_easel.1", "Sneak-use it with an empty hand to take the pattern back. Breaking the easel drops the pattern.");
        // The coat count is concatenated in at generation time, so the text reads, for example, a
        // tin holds 8 when the default is 8.
        p.add("jei.neon.paint_tin.0", "Use it on an oak Signboard sign: the whole sign becomes the Fascia Board of the tin's color. "
                + "The text, the style and the owner stay. Each block of the sign takes one coat; a tin holds " + coats + ".");
        p.add("jei.neon.paint_tin.1", "Only someone who may edit the sign paints it. Used anywhere else, or sneak-used on a sign, "
                + "it sets a tin down: up to 4 stand on a block. An empty tin is still a tin.");
        p.add("jei.neon.lettering_quill.0", "Sneak-use it on a sign to pick up how its letters are finished: the treatment and its colors. "
                + "Use it on a sign you may edit to paint them on.");
        p.add("jei.neon.lettering_quill.1", "It carries style only, never text, a board or an item. The tooltip names what it carries.");

        // Jade
        String config = "config.jade.plugin_neon.";
        p.add(config + "workshop", "Workshop: easel pattern, paint coats");
        p.add("jade.neon.easel.empty", "No pattern pinned");
        p.add("jade.neon.easel.blank", "Pattern: blank");
        p.add("jade.neon.easel.pattern", "Pattern: \"%s\"");
        // The size text takes the width and then the height, matching the easel screen's Width and
        // Height fields.
        p.add("jade.neon.easel.size", "Preview: %s × %s blocks");
    }

    /**
     * The category is created first with the id painter, and each entry below files itself under
     * that id. Every entry chain ends with done(). Each crafting reference has to name an id saved
     * by recipes above.
     */
    public static void guide(Guide book) {
        int coats = ServerConfig.PAINT_TIN_COATS.getDefault();

        book.category("painter", "The Painter's Tools", WorkshopContent.LETTERING_QUILL.get(),
                "The easel, the paint tins and the quill: how the workshop letters a sign.");

        book.entry("painter", "sign_painters_easel", "Sign Painter's Easel", WorkshopContent.EASEL_ITEM.get())
                .spotlight("Two blocks tall. Use it with a $(l:stencils/stencil)Pounce Pattern$() to pin it, then with an empty hand to "
                                + "draw its design in the sign editor, no sign needed. The preview starts at 3 × 1 blocks; set the size in the editor.",
                        WorkshopContent.EASEL_ITEM.get())
                .text("Taking It Down", Guide.gil(
                        "Sneak-use the easel with an empty hand to take the pattern back. "
                                + "Break the easel and the pattern drops with it. "
                                + "The server checks what you write as it checks a sign: the same limits, the same filter.",
                        "Draw it once on the easel. Then pounce it on every shop in the street."))
                .crafting("neon:sign_painters_easel", "Four sticks and two planks of any wood.")
                .done();

        // The spotlight cycles through every tin item, with the red tin serving as the entry's
        // icon. The crafting example names the red tin's recipe id, so it relies on the red
        // paint's id being red.
        book.entry("painter", "paint_tin", "Paint Tins",
                        WorkshopContent.tin(EraContent.Paint.RED).item().get())
                .spotlight("Paint Tin", "Use a tin on an oak Signboard sign: the whole sign becomes the Fascia Board of that color, "
                        + "text and style kept. One coat per block of the sign; a tin holds " + coats
                        + ". Short of coats, nothing changes.",
                        WorkshopContent.tins().stream().map(t -> t.item().get()).toArray(ItemLike[]::new))
                .text("On the Shelf", Guide.gil(
                        "Only someone who may edit the sign paints it. Use a tin anywhere else, or sneak-use it on a sign, to set it down: up to 4 stand on a block, and each keeps its coats.",
                        "Every tin has a run down the side. A tin without one has never been opened."))
                .crafting("neon:paint_tin_red",
                        "An iron ingot, an iron nugget and a dye make two tins. Cream takes white dye and yellow dye.")
                .done();

        // The quill entry repeats its item as both the entry icon and the spotlight. Its crafting
        // id matches the lettering_quill recipe saved in recipes.
        book.entry("painter", "lettering_quill", "Lettering Quill", WorkshopContent.LETTERING_QUILL.get())
                .spotlight("A long-haired lettering brush. Sneak-use it on a sign to pick up how its letters are finished: the treatment "
                        + "and its colors. Use it on a sign you may edit to paint that style on.", WorkshopContent.LETTERING_QUILL.get())
                .text("Style Only", Guide.gil(
                        "The quill never copies text, a board or an item, and the sign keeps its own words. "
                                + "Its tooltip names the style it carries, and its tip shows the color.",
                        "Sign-writers named their brushes after the bird the quill came from. Goose is a good middle size."))
                .crafting("neon:lettering_quill", "A feather, an iron nugget and a stick.")
                .done();
    }
}
