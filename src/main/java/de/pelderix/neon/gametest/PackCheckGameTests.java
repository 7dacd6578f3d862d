/*
 * Game tests for the mod's pack check, each ending in succeed() once its assertions pass; a failed
 * assertion or fail() throws and ends the test. One runs the diagnose command through the server's
 * command dispatcher at two permission levels. Another builds the PackCheck report directly and
 * compares its fields with the registered systems, the known compat list and a switched system
 * toggle. The third reads example files from a directory named by a system property and checks
 * them against the server's advancements, the item registry and the registered switches.
 */
package de.pelderix.neon.gametest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.pelderix.neon.command.PackCheck;
import de.pelderix.neon.compat.Compat;
import de.pelderix.neon.registry.NeonSystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("neon")
@PrefixGameTestTemplate(false)
public final class PackCheckGameTests {

    private PackCheckGameTests() {}

    @GameTest(template = "empty_3x3")
    public static void diagnoseRunsForOperatorsOnly(GameTestHelper h) {
        MinecraftServer server = h.getLevel().getServer();
        // The source comes from the server itself, sits at the centre of the test's origin block
        // and has its output suppressed, so the command runs without writing to chat or the
        // console.
        CommandSourceStack op = server.createCommandSourceStack().withLevel(h.getLevel())
                .withPosition(Vec3.atCenterOf(h.absolutePos(BlockPos.ZERO))).withSuppressedOutput();
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        try {
            // The command's int result is the count the test reads as warnings; any value of zero
            // or more passes.
            int warnings = dispatcher.execute("neon diagnose", op);
            h.assertTrue(warnings >= 0, "diagnose returns its warning count: " + warnings);
        } catch (CommandSyntaxException e) {
            h.fail("an operator can run /neon diagnose: " + e.getMessage());
        }
        boolean refused = false;
        try {
            // With permission level 0 the command's requirement fails, so Brigadier cannot parse
            // the command and throws, which is the only way refused becomes true.
            dispatcher.execute("neon diagnose", op.withPermission(0));
        } catch (CommandSyntaxException e) {
            refused = true;
        }
        h.assertTrue(refused, "a player without permission level 2 can't run it");
        h.succeed();
    }

    @GameTest(template = "empty_3x3")
    public static void diagnoseFindsWhatThePackLacks(GameTestHelper h) {
        MinecraftServer server = h.getLevel().getServer();
        // PackCheck.of builds the whole report in one call; every assertion below reads fields of
        // that single result.
        PackCheck check = PackCheck.of(server);
        // The map's key count equals the number of systems only if every system got an entry.
        h.assertValueEqual(check.itemsBySystem.keySet().size(), NeonSystem.values().length, "every system has a count");
        h.assertTrue(check.unownedItems.isEmpty(), "every item belongs to a system: " + check.unownedItems);
        h.assertTrue(check.uncraftable.isEmpty(),
                "every recipe of the mod can be crafted in the dev run: " + check.uncraftable);
        h.assertTrue(check.inputTags.values().stream().allMatch(n -> n >= 1),
                "the input tags hold items in the dev run: " + check.inputTags);
        h.assertTrue(check.emptyOwnTags.isEmpty(), "the mod's own item tags hold items: " + check.emptyOwnTags);
        // Found plus absent adds up to the known list only if each known mod sits in exactly one
        // of the two lists.
        h.assertValueEqual(check.compatFound.size() + check.compatAbsent.size(), Compat.KNOWN.size(),
                "every known mod listed once");
        // A translated component whose key has no text renders as the key itself, so a line
        // containing "commands.neon" means an entry with no English.
        h.assertTrue(check.lines.stream().noneMatch(l -> l.log().getString().contains("commands.neon")),
                "every line has English");
        h.assertTrue(check.lines.stream().anyMatch(l -> l.log().getString().contains("light level")),
                "this world's limits are listed");

        // A switched-off system still shows up, marked off; the switch is restored afterwards.
        NeonSystem system = NeonSystem.NEON;
        // The current switch value is kept so the finally block can put it back.
        boolean before = system.toggle().get();
        try {
            system.toggle().set(false);
            PackCheck off = PackCheck.of(server);
            h.assertTrue(off.lines.stream().anyMatch(l -> l.log().getString().contains(system.id() + " off")),
                    "a switched-off system says so");
        } finally {
            // Restoring in finally keeps the switch as it was even when the assertion above
            // throws, so later tests see the original setting.
            system.toggle().set(before);
        }

        // The chat listing is cut at 12; the log gets the whole list.
        List<String> many = java.util.stream.IntStream.range(0, 20).mapToObj(i -> "id" + i).toList();
        // Twenty ids with twelve shown leave 20 - 12 = 8, hence the "8 more" text.
        h.assertTrue(PackCheck.list(many, false).getString().contains("8 more"), "chat cuts a list of 20 after 12");
        // id19 is the last of the twenty, so it appears only if nothing was cut.
        h.assertTrue(PackCheck.list(many, true).getString().contains("id19"), "the log has it whole");
        h.succeed();
    }

    /**
     * Captures the quoted advancement id in the chapter text, e.g. neon:root from advancement:
     * "neon:root".
     */
    private static final java.util.regex.Pattern ADVANCEMENT =
            java.util.regex.Pattern.compile("advancement: \"([^\"]+)\"");
    /**
     * The word boundary keeps keys that merely end in id from matching; the group must be a
     * namespaced id in lowercase, such as neon:tube.
     */
    private static final java.util.regex.Pattern ITEM =
            java.util.regex.Pattern.compile("\\bid: \"([a-z0-9_.-]+:[a-z0-9_./-]+)\"");

    /**
     * Checks the example files (the FTB Quests chapter and the datapack JSON) against what registered on
     * this server: named advancements and items have to exist, JSON has to parse, recipes have to sit
     * where they load, and neon:config conditions have to name a real switch. The directory comes from
     * the system property neon.examples; without it the test passes.
     */
    @GameTest(template = "empty_3x3")
    public static void examplesSitWhereTheyLoad(GameTestHelper h) {
        // With the property unset the test succeeds at once and checks nothing.
        String dir = System.getProperty("neon.examples");
        if (dir == null) {
            h.succeed();
            return;
        }
        MinecraftServer server = h.getLevel().getServer();
        List<String> missing = new ArrayList<>();
        String chapter;
        try {
            chapter = Files.readString(Path.of(dir, "ftbquests", "quests", "chapters", "neon.snbt"));
        } catch (IOException e) {
            // The return is needed because the compiler cannot see that fail throws, and chapter
            // must be assigned before use.
            h.fail("the FTB Quests example is missing: " + e.getMessage());
            return;
        }
        java.util.regex.Matcher advancementMatch = ADVANCEMENT.matcher(chapter);
        while (advancementMatch.find()) {
            if (server.getAdvancements().get(ResourceLocation.parse(advancementMatch.group(1))) == null) {
                missing.add("advancement " + advancementMatch.group(1));
            }
        }
        int items = 0;
        java.util.regex.Matcher itemMatch = ITEM.matcher(chapter);
        while (itemMatch.find()) {
            if (!BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(itemMatch.group(1)))) {
                missing.add("item " + itemMatch.group(1));
            }
            items++;
        }
        // The chapter has to name at least four item ids, whether or not they exist.
        h.assertTrue(items >= 4, "the chapter names its items: " + items);

        // Every JSON example has to parse, recipes have to sit under data/<namespace>/recipe/, and every
        // neon:config condition has to name a registered switch.
        int json = 0;
        int conditions = 0;
        // Try-with-resources closes the directory stream that Files.walk keeps open.
        try (java.util.stream.Stream<Path> files = Files.walk(Path.of(dir))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                json++;
                // Separators are turned into forward slashes so the path patterns below also hold
                // on Windows.
                String rel = Path.of(dir).relativize(file).toString().replace('\\', '/');
                JsonElement parsed;
                try {
                    // A parse error is recorded and the file skipped, so one bad file doesn't hide
                    // the problems of the others.
                    parsed = JsonParser.parseString(Files.readString(file));
                } catch (RuntimeException e) {
                    missing.add(rel + " doesn't parse: " + e.getMessage());
                    continue;
                }
                // Recipes load only from data/<namespace>/recipe/ ("recipe", not "recipes").
                if ((rel.contains("/recipe/") || rel.contains("/recipes/"))
                        && !rel.matches("(datapack|kubejs)/data/[a-z0-9_.-]+/recipe/.+\\.json")) {
                    missing.add(rel + " is a recipe outside data/<namespace>/recipe/");
                }
                // Only top-level objects carrying a conditions array are looked at; other JSON is
                // counted but not inspected.
                if (parsed.isJsonObject() && parsed.getAsJsonObject().has("neoforge:conditions")) {
                    for (JsonElement c : parsed.getAsJsonObject().getAsJsonArray("neoforge:conditions")) {
                        JsonObject condition = c.getAsJsonObject();
                        // Conditions of other types are left alone; only neon:config ones are
                        // counted and checked.
                        if (!condition.get("type").getAsString().equals("neon:config")) {
                            continue;
                        }
                        conditions++;
                        String flag = condition.get("flag").getAsString();
                        if (NeonSystem.byId(flag).isEmpty()) {
                            missing.add(rel + ": neon:config names no switch " + flag);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An unreadable directory ends the test with an unchecked exception instead of being
            // reported as a missing example.
            throw new IllegalStateException(e);
        }
        h.assertTrue(json >= 1, "the datapack example has its JSON files: " + json);
        h.assertTrue(conditions >= 1, "the datapack example follows a content switch (neon:config)");
        h.assertTrue(missing.isEmpty(), "the examples name what doesn't exist or sit where they don't load: "
                + missing);
        h.succeed();
    }
}
