/*
 * Checks the guidebook data from Guide.get() against the running game: every block and item
 * covered, page rules kept, shown recipes loadable through the level's recipe manager, images and
 * generated files present on the classpath, and the limits page text matching the ranges and
 * defaults of ServerConfig and ClientConfig. The tests do not wait on ticks; each runs its checks
 * in one pass and succeeds at the end, and the first failing assertion stops it.
 */
package de.pelderix.neon.gametest;

import de.pelderix.neon.Neon;
import de.pelderix.neon.config.ClientConfig;
import de.pelderix.neon.config.ServerConfig;
import de.pelderix.neon.datagen.guide.Guide;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** The guidebook in a running game: coverage, page rules, generated files and the limits page. */
@GameTestHolder("neon")
@PrefixGameTestTemplate(false)
public final class GuideGameTests {
    private GuideGameTests() {}

    /** Every block and item has an entry, the pages keep the rules, and what they show exists. */
    @GameTest(template = "empty_3x3")
    public static void everyBlockAndItemHasAGuideEntry(GameTestHelper h) {
        // Both lists must be empty; the messages print them so a failure shows which blocks or
        // items lack entries and which pages break the rules.
        Guide book = Guide.get();
        h.assertTrue(book.uncovered().isEmpty(),
                "no guidebook entry for " + book.uncovered());
        h.assertTrue(book.problems().isEmpty(),
                "guidebook pages break the rules: " + book.problems());
        // The book and its recipe are generated, and the recipe loads only with Patchouli.
        String ns = "neon";
        // Resources are looked up from the classpath root under data/neon, so this fails until the
        // generated files are present.
        h.assertTrue(Neon.class.getResource("/data/" + ns + "/patchouli_books/guide/book.json")
                != null, "the book.json is generated (run ./gradlew runData)");
        h.assertTrue(Neon.class.getResource("/data/" + ns + "/recipe/guide.json") != null,
                "the book's recipe is generated");
        // Fails only when the book's recipe is loaded while Patchouli is not.
        h.assertTrue(h.getLevel().getRecipeManager().byKey(Guide.BOOK).isEmpty()
                        || ModList.get().isLoaded("patchouli"),
                "the book's recipe loads only with Patchouli");
        // What the recipe pages show must load.
        for (Guide.Entry e : book.entries()) {
            for (Guide.Page p : e.pages()) {
                // A crafting page's ref is parsed as a recipe id and must resolve in the recipe
                // manager.
                if (p.type().equals("crafting")) {
                    h.assertTrue(h.getLevel().getRecipeManager()
                            .byKey(ResourceLocation.parse(p.ref())).isPresent(),
                            e.path() + " shows a recipe that doesn't load: " + p.ref());
                }
                // Every page but a crafting page needs text.
                if (!p.type().equals("crafting")) {
                    // A null text counts as empty, like a blank one.
                    h.assertTrue(p.text() != null && !p.text().isBlank(),
                            e.path() + " has an empty page");
                }
                // An image page's ref must name a file under assets, as inJar resolves it.
                if (p.type().equals("image")) {
                    h.assertTrue(inJar(p.ref()),
                            e.path() + " shows an image that isn't in the jar: " + p.ref());
                }
            }
        }
        // A category icon given as a texture must be in the jar.
        for (Guide.Category c : book.categories().values()) {
            // Only icons ending in .png are checked; other icon values are skipped.
            if (c.icon().endsWith(".png")) {
                h.assertTrue(inJar(c.icon()),
                        "category " + c.id() + " has an icon that isn't in the jar: " + c.icon());
            }
        }
        h.succeed();
    }

    /** The limits page states the config's maximums and defaults. */
    @GameTest(template = "empty_3x3")
    public static void theLimitsPageStatesTheConfig(GameTestHelper h) {
        // Picks the entry by path; if none matches, the assertion below fails before any page is
        // read.
        Guide.Entry limits = Guide.get().entries().stream()
                .filter(e -> e.path().equals("server/limits"))
                .findFirst().orElse(null);
        h.assertTrue(limits != null, "the guide has server/limits");
        // firstPage is the first page only, while all joins every page's text with spaces, so a
        // phrase checked against all may sit on any page.
        String firstPage = limits.pages().get(0).text();
        String all = String.join(" ", limits.pages().stream().map(Guide.Page::text).toList());
        // The size limits' defaults are their maximums.
        for (ModConfigSpec.IntValue v : List.of(ServerConfig.MAX_WIDTH, ServerConfig.MAX_HEIGHT,
                ServerConfig.MAX_LINES, ServerConfig.MAX_LINE_LENGTH)) {
            // For the four size limits the default must equal the range maximum; the default is
            // cast to Integer for the comparison.
            h.assertTrue(max(v) == ((Integer) v.getSpec().getDefault()).intValue(),
                    String.join(".", v.getPath()) + "'s default is its maximum");
        }
        // The first page must carry the given phrase and the maximums in fixed forms: width and
        // height joined by a spaced multiplication sign and followed by blocks, then a line count
        // of a given length in characters.
        h.assertTrue(firstPage.contains("most a server can set")
                        && firstPage.contains(max(ServerConfig.MAX_WIDTH) + " \u00d7 "
                                + max(ServerConfig.MAX_HEIGHT) + " blocks")
                        && firstPage.contains(max(ServerConfig.MAX_LINES) + " lines of "
                                + max(ServerConfig.MAX_LINE_LENGTH) + " characters"),
                "the first page gives the real maximums: " + firstPage);
        // The first page names none of the other limits; the page states them with their
        // defaults and maximums.
        h.assertTrue(!firstPage.contains("per chunk") && !firstPage.contains("light")
                        && !firstPage.contains("distance"),
                "and nothing that can go higher: " + firstPage);
        // For the per-chunk animation cap and the light level, some page must give the default, a
        // comma, then up to and the maximum.
        for (ModConfigSpec.IntValue v : List.of(ServerConfig.MAX_ANIMATED_PER_CHUNK,
                ServerConfig.MAX_LIGHT_LEVEL)) {
            String want = v.getSpec().getDefault() + ", up to " + max(v);
            h.assertTrue(all.contains(want), "the page says " + want + " for "
                    + String.join(".", v.getPath()) + ": " + all);
        }
        // The client's text distance appears with its default and range.
        ModConfigSpec.ValueSpec d = ClientConfig.TEXT_DISTANCE.getSpec();
        // The client text distance must be phrased as its default, then from its range minimum to
        // its maximum.
        String want = d.getDefault() + ", from " + d.getRange().getMin() + " to "
                + max(ClientConfig.TEXT_DISTANCE);
        h.assertTrue(all.contains(want), "the page says " + want
                + " for the text distance: " + all);
        h.succeed();
    }

    /**
     * Maps a namespaced id to /assets/namespace/path, so neon:textures/gui/guide/gil.png is looked
     * for at /assets/neon/textures/gui/guide/gil.png; a malformed id makes parse throw.
     */
    private static boolean inJar(String id) {
        ResourceLocation rl = ResourceLocation.parse(id);
        return Neon.class.getResource("/assets/" + rl.getNamespace() + "/" + rl.getPath()) != null;
    }

    /** The config value's maximum. */
    private static int max(ModConfigSpec.IntValue v) {
        // Casts the range maximum to Integer, so the value's spec must carry a range.
        return (Integer) v.getSpec().getRange().getMax();
    }

    /**
     * The page rules catch overlong pages, titles and captions, percent signs and broken links,
     * and missing translations are reported.
     */
    @GameTest(template = "empty_3x3")
    public static void thePageRulesCatchMistakes(GameTestHelper h) {
        // One page breaking four rules at once: 300 characters against the 280 the message names,
        // a percent sign, a link to workshop/nowhere, and a 27-character title against the 23 in
        // the message.
        Guide.Page bad = new Guide.Page("text",
                "x".repeat(300) + " 50% off, see $(l:workshop/nowhere)here$()",
                "A title far too long to fit", null, List.of());
        // The known entry paths are passed in so the link check can find that workshop/nowhere is
        // not among them.
        List<String> probe = Guide.pageProblems("probe", bad, Guide.get().paths());
        h.assertTrue(probe.stream().anyMatch(p -> p.contains("characters")),
                "a page over 280 characters: " + probe);
        h.assertTrue(probe.stream().anyMatch(p -> p.contains("percent")),
                "a percent sign: " + probe);
        h.assertTrue(probe.stream().anyMatch(p -> p.contains("missing entry")),
                "a broken link: " + probe);
        h.assertTrue(probe.stream().anyMatch(p -> p.contains("title runs over")),
                "a title over 23 characters: " + probe);
        // An image caption has a shorter limit than a text page.
        Guide.Page caption = new Guide.Page("image", "x".repeat(120), "Gil",
                "neon:textures/gui/guide/gil.png", List.of());
        // The 120-character caption is under the text page limit yet must still be flagged, so the
        // image caption limit has to be lower, 90 per the message.
        List<String> under = Guide.pageProblems("probe", caption, Guide.get().paths());
        h.assertTrue(under.stream().anyMatch(p -> p.contains("characters")),
                "an image caption over 90 characters: " + under);
        // A language file lacking the book's keys is reported.
        Map<String, List<String>> missing = Guide.get().missingTranslations(
                Map.of("de_de", Set.of(Guide.key("name"))));
        // de_de is offered with only the name key; it must be reported, and its missing list must
        // not include that key.
        h.assertTrue(missing.containsKey("de_de")
                        && !missing.get("de_de").contains(Guide.key("name")),
                "a translation without the book's keys: " + missing);
        h.succeed();
    }

}
