/*
 * Registers every data provider for one generator run, with client-side providers (block states,
 * item models, English) gated on the event's client flag and server-side ones (tags, loot,
 * recipes, the advancement, the guide) on its server flag. Each provider calls the same content
 * modules in the same order, passing itself so each module adds its own entries. Several providers
 * re-declare protected methods as public, because the modules live in another package and call
 * those methods on the provider they are handed. Item tags depend on the block tags provider, and
 * recipes are wrapped per system with a config condition before the modules see them.
 */
package de.pelderix.neon.datagen;

import de.pelderix.neon.Neon;
import de.pelderix.neon.config.ConfigCondition;
import de.pelderix.neon.datagen.content.CompatData;
import de.pelderix.neon.datagen.content.ElectricData;
import de.pelderix.neon.datagen.content.EmblemData;
import de.pelderix.neon.datagen.content.EraData;
import de.pelderix.neon.datagen.content.NeonData;
import de.pelderix.neon.datagen.content.SignData;
import de.pelderix.neon.datagen.content.SoundData;
import de.pelderix.neon.datagen.content.WorkshopData;
import de.pelderix.neon.datagen.guide.Guide;
import de.pelderix.neon.datagen.guide.GuideProvider;
import de.pelderix.neon.registry.ModRegistry;
import de.pelderix.neon.registry.NeonSystem;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.tags.IntrinsicHolderTagsProvider;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.neoforge.client.model.generators.BlockStateProvider;
import net.neoforged.neoforge.client.model.generators.ItemModelProvider;
import net.neoforged.neoforge.common.data.AdvancementProvider;
import net.neoforged.neoforge.common.data.BlockTagsProvider;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.common.data.LanguageProvider;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/**
 * One entry point for the whole generated pack. The providers are nested
 * classes here and hand off to the per-system modules in
 * de.pelderix.neon.datagen.content.
 */
public final class NeonDataGen {

    /**
     * Holds only static members and nested providers, so it is never instantiated.
     */
    private NeonDataGen() {}

    /**
     * Called once per data run with the gather event; nothing is generated here, providers are
     * only queued and the generator runs them afterwards.
     */
    public static void gather(GatherDataEvent event) {
        // Also used for the guide's target folder, which is two levels above the output folder
        // plus main/resources; with an output folder of src/generated/resources that resolves to
        // src/main/resources.
        PackOutput out = event.getGenerator().getPackOutput();
        ExistingFileHelper files = event.getExistingFileHelper();
        CompletableFuture<HolderLookup.Provider> lookup = event.getLookupProvider();
        DataGenerator gen = event.getGenerator();

        // The three asset providers are added only when the run includes client data.
        gen.addProvider(event.includeClient(), new States(out, files));
        gen.addProvider(event.includeClient(), new ItemModels(out, files));
        gen.addProvider(event.includeClient(), new English(out));

        // The returned provider is kept because its contentsGetter supplies the finished block
        // tags that ItemTagsGen needs for copy; without it, block-to-item tag copies would have
        // nothing to read.
        var blocks = gen.addProvider(event.includeServer(), new BlockTagsGen(out, lookup, files));
        gen.addProvider(event.includeServer(),
                new ItemTagsGen(out, lookup, blocks.contentsGetter(), files));
        // No loot tables are required by name, and one block sub-provider is created from the
        // registry lookup through the Loot constructor.
        gen.addProvider(event.includeServer(),
                new LootTableProvider(out, Set.of(),
                        List.of(new LootTableProvider.SubProviderEntry(Loot::new, LootContextParamSets.BLOCK)),
                        lookup));
        // Recipes and the advancement both wait on the same registry lookup future as the tag
        // providers.
        gen.addProvider(event.includeServer(), new Recipes(out, lookup));
        gen.addProvider(event.includeServer(), new AdvancementProvider(out, lookup, files, List.of(
                new NeonAdvancements())));

        // The guide is written into the main source set's resources.
        gen.addProvider(event.includeServer(),
                new GuideProvider(out, out.getOutputFolder()
                        .getParent().getParent().resolve("main/resources")));
    }

    // ---- models --------------------------------------------------------

    public static final class States extends BlockStateProvider {

        /**
         * Writes block states and block models under the neon namespace; the helper is used to
         * check that referenced textures and parent models exist.
         */
        States(PackOutput out, ExistingFileHelper files) {
            super(out, "neon", files);
        }

        @Override
        protected void registerStatesAndModels() {
            // Each module adds the block states and models for its own blocks; the order only
            // decides which module runs first, not which wins, since each works on its own blocks.
            SignData.blockStates(this);
            EmblemData.blockStates(this);
            NeonData.blockStates(this);
            EraData.blockStates(this);
            ElectricData.blockStates(this);
            WorkshopData.blockStates(this);
        }
    }

    public static final class ItemModels extends ItemModelProvider {

        /**
         * Item models go under the same neon namespace as the block models, so item models can
         * point at generated block models.
         */
        ItemModels(PackOutput out, ExistingFileHelper files) {
            super(out, "neon", files);
        }

        @Override
        protected void registerModels() {
            // Module order matches the other providers; pattern_book is added after the modules
            // because it belongs to no module.
            SignData.itemModels(this);
            EmblemData.itemModels(this);
            NeonData.itemModels(this);
            EraData.itemModels(this);
            ElectricData.itemModels(this);
            WorkshopData.itemModels(this);

            // Flat item model for the pattern book.
            withExistingParent("pattern_book", "item/generated")
                    .texture("layer0", Neon.id("item/pattern_book"));
        }
    }

    // ---- tags ----------------------------------------------------------

    public static final TagKey<Block> HOLDS_VALUE =
            TagKey.create(Registries.BLOCK, Neon.id("holds_value"));

    /** Create's non_breakable block tag. */
    public static final TagKey<Block> CREATE_NON_BREAKABLE = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("create", "non_breakable"));

    /**
     * Blocks tagged {@code holds_value} are made immune to the Wither and the
     * Ender Dragon and marked non-breakable for Create.
     */
    public static final class BlockTagsGen extends BlockTagsProvider {

        /** Widens {@code tag} to public for the content modules. */
        @Override
        public IntrinsicHolderTagsProvider.IntrinsicTagAppender<Block> tag(TagKey<Block> tag) {
            // Only delegates; the content modules add their blocks to tags through this call.
            return super.tag(tag);
        }

        BlockTagsGen(PackOutput out, CompletableFuture<HolderLookup.Provider> lookup,
                     ExistingFileHelper files) {
            // Block tags are written under the neon namespace.
            super(out, lookup, "neon", files);
        }

        @Override
        protected void addTags(HolderLookup.Provider p) {
            // Creating the builder with no entries makes sure holds_value is written even when no
            // module adds a block, so the three tags below never point at a missing tag.
            tag(HOLDS_VALUE);
            // These three tags include holds_value by reference, so a module only has to add a
            // block to holds_value for all three effects to follow.
            tag(BlockTags.WITHER_IMMUNE).addTag(HOLDS_VALUE);
            tag(BlockTags.DRAGON_IMMUNE).addTag(HOLDS_VALUE);
            tag(CREATE_NON_BREAKABLE).addTag(HOLDS_VALUE);

            SignData.blockTags(this);
            EmblemData.blockTags(this);
            NeonData.blockTags(this);
            EraData.blockTags(this);
            ElectricData.blockTags(this);
            WorkshopData.blockTags(this);
            // CompatData contributes block tags but, unlike the other modules, no item tags,
            // models, loot or recipes here.
            CompatData.blockTags(this);
        }
    }

    public static final class ItemTagsGen extends ItemTagsProvider {

        /** Widens {@code tag} to public for the content modules. */
        @Override
        public IntrinsicHolderTagsProvider.IntrinsicTagAppender<Item> tag(TagKey<Item> tag) {
            // Only delegates; modules call this to add items to item tags.
            return super.tag(tag);
        }

        @Override
        public void copy(TagKey<Block> blockTag, TagKey<Item> itemTag) {
            // Copies a block tag into an item tag, resolved through the block tag lookup passed to
            // the constructor, so it only works for tags BlockTagsGen produced.
            super.copy(blockTag, itemTag);
        }

        ItemTagsGen(PackOutput out, CompletableFuture<HolderLookup.Provider> lookup,
                    CompletableFuture<TagsProvider.TagLookup<Block>> blocks, ExistingFileHelper files) {
            // The block tag lookup future comes from BlockTagsGen.contentsGetter in gather.
            super(out, lookup, blocks, "neon", files);
        }

        @Override
        protected void addTags(HolderLookup.Provider p) {
            // Same module order as the block tags, without CompatData.
            SignData.itemTags(this);
            EmblemData.itemTags(this);
            NeonData.itemTags(this);
            EraData.itemTags(this);
            ElectricData.itemTags(this);
            WorkshopData.itemTags(this);
        }
    }

    // ---- data ----------------------------------------------------------

    /**
     * Block loot tables for every block in the mod's registry.
     */
    public static final class Loot extends BlockLootSubProvider {

        Loot(HolderLookup.Provider regs) {
            // No item is marked explosion-resistant, and all feature flags are enabled, so no
            // block is left out for a disabled feature.
            super(Set.of(), FeatureFlags.REGISTRY.allFlags(), regs);
        }

        /** Widens {@code dropSelf} to public for the content modules. */
        @Override
        public void dropSelf(Block block) {
            // Only delegates; adds a table in which the block drops itself.
            super.dropSelf(block);
        }
        /** Widens {@code add} to public for the content modules. */
        @Override
        public void add(Block block, LootTable.Builder table) {
            // Only delegates; lets a module register a custom loot table for a block.
            super.add(block, table);
        }
        /**
         * Gives the block an empty table, which still counts as a table for the known-block check,
         * so blocks that should drop nothing do not fail generation.
         */
        public void dropNothing(Block block) {
            super.add(block, noDrop());
        }
        public HolderLookup.Provider registries() {
            // Exposes the protected registry lookup so modules can resolve registry entries while
            // building tables.
            return this.registries;
        }


        @Override
        protected void generate() {
            // Every block from getKnownBlocks must receive a table here through dropSelf, add or
            // dropNothing, or the vanilla check at the end of generation fails.
            SignData.loot(this);
            EmblemData.loot(this);
            NeonData.loot(this);
            EraData.loot(this);
            ElectricData.loot(this);
            WorkshopData.loot(this);
        }

        @Override
        protected Iterable<Block> getKnownBlocks() {
            // Takes every block registered in ModRegistry.BLOCKS, so a new registered block with
            // no loot entry in any module fails the run.
            return ModRegistry.BLOCKS.getEntries().stream().map(e -> (Block) e.get()).toList();
        }
    }

    /**
     * Each system's recipes are gated behind its own config switch.
     */
    static final class Recipes extends RecipeProvider {

        Recipes(PackOutput out, CompletableFuture<HolderLookup.Provider> lookup) {
            super(out, lookup);
        }

        @Override
        protected void buildRecipes(RecipeOutput out, HolderLookup.Provider registries) {
            // Each module gets its own wrapped output, so all recipes of one system carry that
            // system's condition and nothing else.
            SignData.recipes(behind(out, NeonSystem.SIGNS), registries);
            EmblemData.recipes(behind(out, NeonSystem.EMBLEMS), registries);
            NeonData.recipes(behind(out, NeonSystem.NEON), registries);
            EraData.recipes(behind(out, NeonSystem.ERAS), registries);
            ElectricData.recipes(behind(out, NeonSystem.ELECTRIC), registries);
            WorkshopData.recipes(behind(out, NeonSystem.WORKSHOP), registries);
        }

        private static RecipeOutput behind(RecipeOutput out, NeonSystem system) {
            // Returns an output that attaches the config condition to every recipe saved through
            // it; the recipe only loads when the condition holds for that NeonSystem.
            return out.withConditions(ConfigCondition.of(system));
        }
    }

    public static Criterion<InventoryChangeTrigger.TriggerInstance> has(ItemLike item) {
        // Criterion met when the inventory contains the given item; used as an unlock trigger
        // where a module needs one.
        return InventoryChangeTrigger.TriggerInstance.hasItems(
                ItemPredicate.Builder.item().of(item));
    }

    public static Criterion<InventoryChangeTrigger.TriggerInstance> has(TagKey<Item> tag) {
        // Tag overload of the same criterion: met by any item in the tag.
        return InventoryChangeTrigger.TriggerInstance.hasItems(
                ItemPredicate.Builder.item().of(tag));
    }

    // ---- language ------------------------------------------------------

    public static final class English extends LanguageProvider {

        English(PackOutput out) {
            // Writes the en_us language file for the neon namespace.
            super(out, "neon", "en_us");
        }

        @Override
        protected void addTranslations() {
            // Every key must be added only once across this method and all modules, since the
            // language provider rejects a duplicate key and the run fails.
            add("itemGroup.neon","Neon");
            configNames(this);
            add("tag.block.neon.holds_value", "Holds Value");
            add("advancements.neon.root.title", "Neon");
            add("advancements.neon.root.description", "Pick up a sign of any kind");
            diagnose(this);
            SignData.english(this);
            EmblemData.english(this);
            NeonData.english(this);
            EraData.english(this);
            ElectricData.english(this);
            WorkshopData.english(this);
            // The guide supplies its own key-to-text pairs, each added as one translation.
            Guide.get().english().forEach(this::add);
            // SoundData takes only the add callback rather than the provider.
            SoundData.english(this::add);
            CompatData.english(this);
        }

        private static void configNames(English p) {
            // Every key shares this prefix; for example, maxWidth becomes
            // neon.configuration.maxWidth with the text Widest sign (blocks).
            String c = "neon.configuration.";
            p.add(c + "content", "Content");
            p.add(c + "signs", "Signs");
            p.add(c + "emblems", "Emblems");
            p.add(c + "neon", "Neon");
            p.add(c + "eras", "Eras");
            p.add(c + "electric", "Electric lettering");
            p.add(c + "workshop", "Workshop");
            p.add(c + "maxWidth", "Widest sign (blocks)");
            p.add(c + "maxHeight", "Tallest sign (blocks)");
            p.add(c + "maxLines", "Lines per sign");
            p.add(c + "maxLineLength", "Characters per line");
            p.add(c + "maxPerSign", "Emblems per sign");
            p.add(c + "maxAnimatedPerChunk", "Animated signs per chunk");
            p.add(c + "light", "Light");
            p.add(c + "maxLevel", "Light level of lit signs");
            p.add(c + "paintTinCoats", "Coats in a Paint Tin");
            p.add(c + "render", "Rendering");
            p.add(c + "textDistance", "Text distance (blocks)");
            p.add(c + "hum", "Neon hum");
            p.add(c + "coldFlicker", "Cold flicker");
            p.add(c + "brackets", "Hanging brackets");
            p.add(c + "swing", "Swing in the wind");
        }

        private static void diagnose(English p) {
            // The %s placeholders are filled in order by the command's arguments, so the count and
            // order of arguments must match each string.
            p.add("commands.neon.diagnose.header", "Neon %s: pack check");
            p.add("commands.neon.diagnose.done", "Pack check done: %s warnings");
            p.add("commands.neon.diagnose.none", "none");
            p.add("commands.neon.diagnose.more", "%s and %s more (all in the log)");
            p.add("commands.neon.diagnose.on", "on");
            p.add("commands.neon.diagnose.off", "off");
            p.add("commands.neon.diagnose.systems", "Content: %s");
            p.add("commands.neon.diagnose.systems.entry", "%s %s (%s items)");
            p.add("commands.neon.diagnose.systems.unowned",
                    "%s items belong to no system and ignore the content switches: %s");
            p.add("commands.neon.diagnose.recipes", "Recipes: %s (%s)");
            p.add("commands.neon.diagnose.recipes.uncraftable",
                    "%s recipes take something no item matches in this pack: %s");
            p.add("commands.neon.diagnose.tags", "Input tags: %s");
            p.add("commands.neon.diagnose.tags.empty",
                    "%s of the mod's own tags are empty: %s");
            p.add("commands.neon.diagnose.compat", "Works with: %s of %s installed: %s");
            p.add("commands.neon.diagnose.compat.absent", "Not installed: %s");
            // This string takes eight arguments in this order: width, height, lines, characters
            // per line, emblems, animated signs per chunk, light level.
            p.add("commands.neon.diagnose.config.server",
                    "Server config: signs up to %s × %s blocks, %s lines of %s characters, "
                            + "%s emblems per sign, %s animated signs per chunk, light level %s");
            p.add("commands.neon.diagnose.config.server_unloaded",
                    "Server config: not loaded yet (it loads with the world)");
            p.add("commands.neon.diagnose.worldgen.none",
                    "Worldgen: none (Neon adds no worldgen)");
        }
    }
}
