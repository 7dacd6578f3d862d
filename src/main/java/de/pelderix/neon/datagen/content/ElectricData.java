/*
 * Generates the data files that the three electric sign blocks need: multipart blockstates,
 * layered item models, tags, self-drops, shaped recipes, language strings and guide entries. The
 * blockstate side rests on two helpers: model() refers to hand-made model files under
 * block/electric, and border() adds one part per horizontal facing with the matching Y rotation.
 * PIECES drives the frame edges. Each row becomes conditional parts, once per lit state for the
 * bulb letters and once for both states for the lightbox. Each public method is a separate hook
 * for one provider and keeps no state.
 */
package de.pelderix.neon.datagen.content;

import de.pelderix.neon.Neon;
import de.pelderix.neon.datagen.NeonDataGen;
import de.pelderix.neon.datagen.guide.Guide;
import de.pelderix.neon.electric.ElectricContent;
import de.pelderix.neon.electric.ElectricSignBlock;
import de.pelderix.neon.logic.ElectricLight;
import de.pelderix.neon.sign.SignboardBlock;

import java.util.Locale;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.neoforged.neoforge.client.model.generators.ModelFile;
import net.neoforged.neoforge.client.model.generators.MultiPartBlockStateBuilder;
import net.neoforged.neoforge.client.model.generators.loaders.CompositeModelBuilder;
import net.neoforged.neoforge.common.Tags;

/**
 * Datagen for the electric signs: blockstates, item models, tags, loot, recipes, language
 * entries and guide pages.
 */
public final class ElectricData {
    /**
     * Holds only static hooks, so it is never instantiated.
     */
    private ElectricData() {}

    /**
     * getExistingFile refers to a model that must already exist in resources and is checked at
     * generation time. Every name built here, including each PIECES suffix, needs a matching model
     * file.
     */
    private static ModelFile model(NeonDataGen.States p, String name) {
        return p.models().getExistingFile(Neon.id("block/electric/" + name));
    }

    /**
     * toYRot gives south 0, west 90, north 180 and east 270. Adding 180 and taking the remainder
     * turns each facing round: north gives 360 % 360 = 0 and east gives 450 % 360 = 90. A model as
     * authored therefore faces north.
     */
    private static int rotation(Direction facing) {
        // the facing's yaw turned half round
        return (((int) facing.toYRot()) + 180) % 360;
    }

    /**
     * Adds four parts of one model, each shown only at its own facing. When lit is null the lit
     * state is left out of the condition, so the part shows lit and unlit. When piece is null no
     * edge condition is added. piece is read from index 1 in property/value pairs, which skips the
     * name at index 0.
     */
    private static void border(MultiPartBlockStateBuilder mp, ModelFile model, Boolean lit,
                               Object[] piece) {
        for (Direction f : Direction.Plane.HORIZONTAL) {
            // rotationY accepts only multiples of 90, and rotation() only ever returns 0, 90, 180
            // or 270.
            // All conditions on one part must hold together: the facing, the lit state if given,
            // and every pair from the piece.
            var part = mp.part().modelFile(model).rotationY(rotation(f)).addModel()
                    .condition(SignboardBlock.FACING, f);
            if (lit != null) part.condition(ElectricSignBlock.LIT, lit);
            // Each row must be a name followed by whole pairs; an odd tail makes piece[i + 1] run
            // past the end of the array.
            for (int i = 1; piece != null && i < piece.length; i += 2) {
                // The casts hold because PIECES alternates SignboardBlock boolean properties with
                // boxed booleans.
                part.condition((BooleanProperty) piece[i], (Boolean) piece[i + 1]);
            }
            part.end();
        }
    }

    /**
     * Each piece is its model name suffix, followed by pairs of a boolean property and the
     * value it must have for the piece to show.
     */
    private static final Object[][] PIECES = {
            {"t", SignboardBlock.UP, false},
            {"b", SignboardBlock.DOWN, false},
            {"l", SignboardBlock.LEFT, false},
            {"r", SignboardBlock.RIGHT, false},
            {"fill_lt", SignboardBlock.LEFT, false, SignboardBlock.UP, true},
            {"fill_lb", SignboardBlock.LEFT, false, SignboardBlock.DOWN, true},
            {"fill_rt", SignboardBlock.RIGHT, false, SignboardBlock.UP, true},
            {"fill_rb", SignboardBlock.RIGHT, false, SignboardBlock.DOWN, true},
    };

    /**
     * Multipart parts add up: every part whose conditions hold is drawn, so one state can show the
     * plate, several border edges and the corner fills at once.
     */
    public static void blockStates(NeonDataGen.States p) {
        var bulbs = p.getMultipartBuilder(ElectricContent.BULB_LETTERS.get());
        // The plate has no lit or edge condition, so it shows in every state of its facing.
        border(bulbs, model(p, "bulb_plate"), null, null);
        for (var piece : PIECES) {
            // Each row gives an unlit and a lit part per facing, so exactly one of the two shows.
            // For example, the fill_lt row shows only when LEFT is false and UP is true. In total,
            // 8 rows × 2 lit states × 4 facings give 64 parts.
            border(bulbs, model(p, "bulb_border_" + piece[0]), false, piece);
            border(bulbs, model(p, "bulb_border_lit_" + piece[0]), true, piece);
        }
        // The lightbox swaps its whole body by lit state, while its retainer edges are the same
        // lit or unlit, the reverse of the bulb letters.
        var box = p.getMultipartBuilder(ElectricContent.LIGHTBOX.get());
        border(box, model(p, "lightbox"), false, null);
        border(box, model(p, "lightbox_lit"), true, null);
        for (var piece : PIECES) {
            // Passing null for lit lets each retainer edge show in both lit states.
            border(box, model(p, "lightbox_retainer_" + piece[0]), null, piece);
        }
        var letters = p.getMultipartBuilder(ElectricContent.CHANNEL_LETTERS.get());
        // a bare model that only carries the particle texture
        var bare = p.models().getBuilder("block/electric/channel_letters")
                .texture("particle", Neon.id("block/electric/cabinet_bronze"));
        // Each facing still gets a part so that every FACING value maps to a model; rotating a
        // model with no elements changes nothing.
        border(letters, bare, null, null);
    }

    /** An item model layering the given electric block models, with shared display transforms. */
    private static void composite(NeonDataGen.ItemModels p, String name, String... parts) {
        // block/block is the vanilla parent that carries default display transforms; the ones set
        // below replace it only for the contexts they name.
        var root = p.withExistingParent(name, p.mcLoc("block/block"));
        // The composite loader draws all child models together as one item model.
        var composite = root.customLoader(CompositeModelBuilder::begin);
        // Each child is an inline model named after its part and parented to an existing
        // block/electric file, so every part name needs that file, as in model().
        for (String part : parts) {
            composite.child(part, p.nested().parent(
                    p.getExistingFile(Neon.id("block/electric/" + part))));
        }
        composite.end();
        // Only these six contexts are overridden; the others, such as third-person left hand or
        // head, keep block/block's values.
        root.transforms()
                .transform(ItemDisplayContext.GUI).rotation(20f, 200f, 0f).scale(0.625f).end()
                .transform(ItemDisplayContext.GROUND).translation(0f, 3f, 0f).scale(0.25f).end()
                .transform(ItemDisplayContext.FIXED).rotation(0f, 180f, 0f).scale(0.5f).end()
                .transform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND)
                .rotation(75f, 225f, 0f).translation(0f, 2.5f, 0f).scale(0.375f).end()
                .transform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND).rotation(0f, 225f, 0f).scale(0.4f).end()
                .transform(ItemDisplayContext.FIRST_PERSON_LEFT_HAND).rotation(0f, 225f, 0f).scale(0.4f).end()
                .end();
    }

    public static void itemModels(NeonDataGen.ItemModels p) {
        // Shows the lit border with only the four straight edges and no corner fills, topped by
        // bulb_sample.
        composite(p, "bulb_letters", "bulb_plate", "bulb_border_lit_t", "bulb_border_lit_b",
                "bulb_border_lit_l", "bulb_border_lit_r", "bulb_sample");
        // Uses lightbox_item as the body instead of the lightbox or lightbox_lit models from the
        // blockstate, framed by the four retainer edges.
        composite(p, "lightbox", "lightbox_item", "lightbox_retainer_t", "lightbox_retainer_b",
                "lightbox_retainer_l", "lightbox_retainer_r");
        // A plain child of channel_can_lit, so it takes that model's display settings rather than
        // the shared ones in composite().
        p.withExistingParent("channel_letters", Neon.id("block/electric/channel_can_lit"));
    }

    public static void blockTags(NeonDataGen.BlockTagsGen p) {
        // Every holder from parts() is cast to Block, so each must hold a block. One array feeds
        // both tags, so they always list the same blocks.
        var parts = ElectricContent.parts().stream().map(h -> h.get()).toArray(Block[]::new);
        // Blocks added here also land in CompatData.SHOP_VIBE, which includes this tag.
        p.tag(SignData.SIGN_PARTS).add(parts);
        p.tag(BlockTags.MINEABLE_WITH_PICKAXE).add(parts);
    }

    /**
     * Left empty: the electric items get no item tags.
     */
    public static void itemTags(NeonDataGen.ItemTagsGen p) {}

    public static void loot(NeonDataGen.Loot p) {
        // Uses the same parts() list as the tags, so every tagged part drops its own item.
        ElectricContent.parts().forEach(h -> p.dropSelf(h.get()));
    }

    /**
     * Each recipe makes 4 parts and is saved under its result item's id; the crafting ids in
     * guide() have to match those ids.
     */
    public static void recipes(RecipeOutput out, HolderLookup.Provider registries) {
        // Panes at the corners, glowstone dust on the edges and iron in the centre: 4 panes, 4
        // dust and 1 ingot.
        ShapedRecipeBuilder.shaped(RecipeCategory.DECORATIONS, ElectricContent.BULB_LETTERS_ITEM.get(), 4)
                .pattern("PGP")
                .pattern("GIG")
                .pattern("PGP")
                .define('P', Tags.Items.GLASS_PANES)
                .define('G', Tags.Items.DUSTS_GLOWSTONE)
                .define('I', Tags.Items.INGOTS_IRON)
                .unlockedBy("has_glowstone_dust", NeonDataGen.has(Tags.Items.DUSTS_GLOWSTONE))
                .save(out);

        // A row of three ingots above and below glass, glowstone dust and glass: 6 ingots, 2 glass
        // blocks and 1 dust.
        ShapedRecipeBuilder.shaped(RecipeCategory.DECORATIONS, ElectricContent.LIGHTBOX_ITEM.get(), 4)
                .pattern("III")
                .pattern("GDG")
                .pattern("III")
                .define('I', Tags.Items.INGOTS_IRON)
                .define('G', Tags.Items.GLASS_BLOCKS)
                .define('D', Tags.Items.DUSTS_GLOWSTONE)
                .unlockedBy("has_glowstone_dust", NeonDataGen.has(Tags.Items.DUSTS_GLOWSTONE))
                .save(out);

        // Iron at the corners, panes on the edges and redstone in the centre. Unlike the other two
        // recipes, it unlocks on iron rather than glowstone.
        ShapedRecipeBuilder.shaped(RecipeCategory.DECORATIONS, ElectricContent.CHANNEL_LETTERS_ITEM.get(), 4)
                .pattern("IPI")
                .pattern("PRP")
                .pattern("IPI")
                .define('I', Tags.Items.INGOTS_IRON)
                .define('P', Tags.Items.GLASS_PANES)
                .define('R', Tags.Items.DUSTS_REDSTONE)
                .unlockedBy("has_iron", NeonDataGen.has(Tags.Items.INGOTS_IRON))
                .save(out);
    }

    /**
     * These block overloads write each block's own description key, so the names follow the
     * registry ids.
     */
    public static void english(NeonDataGen.English p) {
        p.add(ElectricContent.BULB_LETTERS.get(), "Bulb Letters");
        p.add(ElectricContent.LIGHTBOX.get(), "Lightbox");
        p.add(ElectricContent.CHANNEL_LETTERS.get(), "Channel Letters");

        // the JEI pages
        p.add("jei.neon.bulb_letters.0",
                "The marquee: the Minecraft font with a bulb for each pixel of a letter, 4 px apart, "
                + "so a line needs a sign 3 blocks tall. Parts side by side join into one sign up to "
                + "16 × 8 blocks; use it with an empty hand to write on it.");
        p.add("jei.neon.bulb_letters.1",
                "A Transformer touching any part lights the whole sign. Set it to chase over 3 or "
                + "4 channels and the bulbs run along the letters in turn, column by column.");
        // %,d with Locale.ROOT always prints 10,000 with a comma, whatever the machine's locale,
        // so the generated file does not vary between machines.
        p.add("jei.neon.lightbox.0",
                "A backlit panel. It lights while any part gets a redstone signal, or on FE: 1 FE "
                + "per part each tick, from a store of " + String.format(Locale.ROOT, "%,d", ElectricLight.LIGHTBOX_BUFFER)
                + " FE that pipes fill through any face of any part.");
        p.add("jei.neon.lightbox.1",
                "Text shows dark on the lit face. Sneak-use it with an empty hand for lit letters "
                + "on a dark face instead; black text then turns white.");
        p.add("jei.neon.channel_letters.0",
                "3D metal letters, one can per character, its sides painted in the letter's color, "
                + "on a raceway. A Transformer touching any part lights them, letter by letter on "
                + "its channels.");
        p.add("jei.neon.channel_letters.1",
                "The text color tints the acrylic faces; black reads as white. Sneak-use it with "
                + "an empty hand to light them from behind instead: bare metal faces and a halo on the wall.");

        // the sign style messages
        p.add("message.neon.electric.style.bulbs", "Letters of lit bulbs");
        p.add("message.neon.electric.style.lit_face", "Dark text on a lit face");
        p.add("message.neon.electric.style.lit_letters", "Lit letters on a dark face");
        p.add("message.neon.electric.style.face_lit", "Letters lit from inside");
        p.add("message.neon.electric.style.halo_lit", "Letters lit from behind: a halo on the wall");

        // Five slots in order: the bulb, lightbox and channel sign counts, then the lit and
        // animated totals.
        p.add("commands.neon.diagnose.electric.signs",
                "Electric: %s Bulb Letters, %s Lightbox and %s Channel Letters signs loaded, %s lit, %s animated");
    }

    /**
     * Registers the category keyed electric first, then three entries that name that key. Each
     * entry chain ends with done().
     */
    public static void guide(Guide book) {
        book.category("electric", "Electric Lettering",
                ElectricContent.BULB_LETTERS_ITEM.get(),
                "Lettering that lights itself: marquee bulbs, the backlit lightbox and 3D channel letters.");

        // The $(l:neon/transformer)…$() markup links to the transformer entry, and
        // neon:bulb_letters must match the recipe saved in recipes().
        book.entry("electric", "bulb_letters", "Bulb Letters", ElectricContent.BULB_LETTERS_ITEM.get())
                .spotlight(
                        "The marquee: the Minecraft font, a bulb for every pixel, 4 px apart: a line needs 3 blocks "
                                + "of height. A $(l:neon/transformer)Transformer$() lights them, and a chase over 3 or 4 "
                                + "channels runs the bulbs along in turn.",
                        ElectricContent.BULB_LETTERS_ITEM.get())
                .text("Power Decides", "Electric signs light by power, not by the editor's light switch, and bulbs are "
                        + "always warm white whatever the text color. Lit, every part gives light 7, and a chasing "
                        + "sign counts toward the 16 animated signs a chunk may hold.")
                .crafting("neon:bulb_letters", Guide.gil(
                        "Glass panes, glowstone dust and an iron ingot make four parts.",
                        "The first chasers ran on motors and drums. Mine runs on a Transformer. The bulbs never noticed."))
                .done();

        // The 4 × 1 example follows from 1 FE per part each tick, the same rate the lightbox JEI
        // text gives; both texts need changing if the rate changes.
        book.entry("electric", "lightbox", "Lightbox", ElectricContent.LIGHTBOX_ITEM.get())
                .spotlight(
                        "A backlit panel for the modern shop front. Text shows dark on a lit face, or lit on a dark "
                                + "one. It lights while it gets a redstone signal or FE, and joins like a board.",
                        ElectricContent.LIGHTBOX_ITEM.get())
                .text("Power and Style", "Any part takes a redstone signal or FE, from any face. FE costs 1 per part "
                        + "each tick, so a 4 \u00d7 1 box takes 4 FE/t; a redstone signal costs nothing. The owner "
                        + "and key holders sneak-use it with an empty hand to swap dark text for lit letters.")
                .crafting("neon:lightbox", Guide.gil(
                        "Iron ingots around glass and glowstone dust make four parts.",
                        "A box with a lamp in it. The modern age, ladies and gentlemen. Hold your applause."))
                .done();

        // As with the other entries, neon:channel_letters must name the recipe saved in recipes().
        book.entry("electric", "channel_letters", "Channel Letters", ElectricContent.CHANNEL_LETTERS_ITEM.get())
                .spotlight(
                        "3D metal letters, one can per character. Lit from inside, the faces glow; lit from behind, a "
                                + "halo shines on the wall. A $(l:neon/transformer)Transformer$() lights them, on its "
                                + "channels.",
                        ElectricContent.CHANNEL_LETTERS_ITEM.get())
                .text("Face or Halo", "The text color tints the acrylic faces; black reads as white. The owner and "
                        + "key holders sneak-use them with an empty hand to light them from behind: the faces turn to "
                        + "bare metal and a halo of the color shines on the wall.")
                .crafting("neon:channel_letters", Guide.gil(
                        "Iron ingots, glass panes and redstone dust make four parts.",
                        "One letter, one can, one light. The bill is per letter too, so keep the name short."))
                .done();
    }
}
