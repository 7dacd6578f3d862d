/*
 * Checks that the English lang file covers every key the mod can show and that other lang files
 * hold no keys English lacks. english() loads en_us.json from the classpath and is shared with the
 * other test classes. Each test builds the keys for one kind of content and passes them through
 * check(), which collects the missing ones in a list. Assertions run only after collection, so one
 * failure message lists every offender. ours() and tags() restrict registry walks to the neon
 * namespace, and key() pulls a translation key out of a text component.
 */
package de.pelderix.neon.gametest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.pelderix.neon.Neon;
import de.pelderix.neon.compat.NeonInfo;
import de.pelderix.neon.datagen.guide.Guide;
import de.pelderix.neon.registry.ModRegistry;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.tags.TagKey;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The class only holds static tests and helpers, so the constructor is private.
 */
@GameTestHolder("neon")
@PrefixGameTestTemplate(false)
public final class LangGameTests {
    private LangGameTests() {}

    /** The mod's en_us.json as it is on the classpath. */
    static JsonObject english(GameTestHelper h) {
        // The leading slash resolves from the classpath root, and try-with-resources closes the
        // stream after parsing.
        try (var in = Neon.class.getResourceAsStream("/assets/neon/lang/en_us.json")) {
            // A failed assertion throws here, so the parse never sees a null stream;
            // try-with-resources skips closing a null resource.
            h.assertTrue(in != null, "en_us.json is on the classpath (run ./gradlew runData)");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            // IOException from reading or closing becomes unchecked, so it fails the test like any
            // other error.
            throw new IllegalStateException(e);
        }
    }

    /** Items, blocks, entity types, mob effects and the creative tab have English names. */
    @GameTest(template = NeonGameTests.EMPTY)
    public static void everythingHasAnEnglishName(GameTestHelper h) {
        JsonObject lang = english(h);
        List<String> missing = new ArrayList<>();
        ModRegistry.ITEMS.getEntries().forEach(i -> check(lang, i.get().getDescriptionId(), missing));
        ModRegistry.BLOCKS.getEntries().forEach(b -> check(lang, b.get().getDescriptionId(), missing));
        // Entity types and mob effects are found by namespace in the built-in registries rather
        // than through ModRegistry.
        ours(BuiltInRegistries.ENTITY_TYPE).forEach(t -> check(lang, t.getDescriptionId(), missing));
        ours(BuiltInRegistries.MOB_EFFECT).forEach(e -> check(lang, e.getDescriptionId(), missing));
        // The creative tab's key is checked by its literal name.
        check(lang, "itemGroup.neon", missing);
        h.assertTrue(missing.isEmpty(), "missing en_us keys: " + missing);
        h.succeed();
    }

    /** Everything that is not a registry entry: the tags, the advancement texts, the Jade section
     *  titles and the guidebook. */
    @GameTest(template = NeonGameTests.EMPTY)
    public static void everyBuiltKeyHasEnglish(GameTestHelper h) {
        JsonObject lang = english(h);
        List<String> missing = new ArrayList<>();

        tags(BuiltInRegistries.ITEM, "item").forEach(k -> check(lang, k, missing));
        tags(BuiltInRegistries.BLOCK, "block").forEach(k -> check(lang, k, missing));

        int ours = 0;
        for (AdvancementHolder a : h.getLevel().getServer().getAdvancements().getAllAdvancements()) {
            // Advancements from other namespaces and those with no display, and so no visible
            // text, are skipped.
            if (!a.id().getNamespace().equals("neon") || a.value().display().isEmpty()) continue;
            ours++;
            DisplayInfo d = a.value().display().get();
            // A literal title is reported as a finding, because only a translatable component has
            // a key to look up.
            key(d.getTitle()).ifPresentOrElse(k -> check(lang, k, missing),
                    () -> missing.add(a.id() + " title is not a translation key"));
            key(d.getDescription()).ifPresentOrElse(k -> check(lang, k, missing),
                    () -> missing.add(a.id() + " description is not a translation key"));
        }
        // Without this, a run where no advancement loaded would pass the loop vacuously.
        h.assertTrue(ours >= 1, "the mod's advancements loaded: " + ours);

        for (String uid : NeonInfo.jadeUids()) check(lang, "config.jade.plugin_neon." + uid, missing);

        // the guidebook's English has to match the lang file word for word
        Guide.get().english().forEach((key, text) -> {
            // A key whose text differs from the guidebook's counts as missing too; getAsString
            // throws if the value is not a JSON primitive.
            if (!lang.has(key) || !lang.get(key).getAsString().equals(text))
                missing.add(key + " (guidebook, run ./gradlew runData)");
        });

        h.assertTrue(missing.isEmpty(), "missing en_us keys: " + missing);
        h.succeed();
    }

    /** en_us decides, and the other files only have to stay in step with it. */
    @GameTest(template = NeonGameTests.EMPTY)
    public static void translationsHoldNoStaleKeys(GameTestHelper h) {
        JsonObject lang = english(h);
        // The lang directory is taken from the neon mod file itself rather than from the
        // classpath.
        var dir = ModList.get().getModFileById("neon").getFile().findResource("assets", "neon", "lang");
        List<String> stale = new ArrayList<>();
        try (var files = Files.list(dir)) {
            // en_us.json is the reference, so it is excluded, and non-JSON files are ignored.
            for (var f : files.filter(p -> p.toString().endsWith(".json") && !p.getFileName().toString().equals("en_us.json")).toList()) {
                // Only keys are compared: a translation may lack English keys but may not keep
                // keys English dropped.
                JsonParser.parseString(Files.readString(f)).getAsJsonObject().keySet().stream()
                        .filter(k -> !lang.has(k)).forEach(k -> stale.add(f.getFileName() + ": " + k));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        h.assertTrue(stale.isEmpty(), "keys English no longer has: " + stale);
        h.succeed();
    }

    /**
     * Checking the same key twice records it twice when missing.
     */
    private static void check(JsonObject lang, String key, List<String> missing) {
        if (!lang.has(key)) missing.add(key);
    }

    private static <T> Stream<T> ours(Registry<T> registry) {
        return registry.entrySet().stream().filter(e -> e.getKey().location().getNamespace().equals("neon"))
                .map(Map.Entry::getValue);
    }

    private static <T> Stream<String> tags(
            Registry<T> registry,
            String kind
    ) {
        // For example, an item tag neon:ores/raw gives tag.item.neon.ores.raw, since slashes in
        // the path become dots.
        return registry.getTagNames().map(TagKey::location).filter(id -> id.getNamespace().equals("neon"))
                .map(id -> "tag." + kind + "." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    private static Optional<String> key(Component text) {
        // Any other contents, such as literal text, give an empty result, which the caller records
        // as a finding.
        return text.getContents() instanceof TranslatableContents t ? Optional.of(t.getKey()) : Optional.empty();
    }
}
