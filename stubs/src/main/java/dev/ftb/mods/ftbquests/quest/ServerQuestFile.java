/*
 * Stand-in for FTB Quests' ServerQuestFile: reads a quest folder. chapters/*.snbt give the chapters
 * (id, filename, order_index) and their quests (id, dependencies, tasks, rewards, each task and
 * reward with its type); lang/<locale>.snbt give the texts, keyed "<type>.<id>.<key>", and a
 * legacy "title" field in a chapter or quest counts as its en_us title when the lang file has none.
 * Dependencies are kept only when they name a known object other than the quest itself. Task and
 * reward types the stand-in doesn't know become CustomTask and CustomReward; types FTB Quests has
 * but the stand-in doesn't model yet stop the read.
 */
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.snbt.SNBT;
import dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag;
import dev.ftb.mods.ftbquests.quest.reward.CommandReward;
import dev.ftb.mods.ftbquests.quest.reward.CustomReward;
import dev.ftb.mods.ftbquests.quest.reward.ItemReward;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.AdvancementTask;
import dev.ftb.mods.ftbquests.quest.task.CustomTask;
import dev.ftb.mods.ftbquests.quest.task.ItemTask;
import dev.ftb.mods.ftbquests.quest.task.StatTask;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.translation.TranslationKey;
import dev.ftb.mods.ftbquests.quest.translation.TranslationManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;

public class ServerQuestFile {
    /** The quest file the running server uses; null while there is none. */
    public static ServerQuestFile INSTANCE;

    private static final Set<String> UNMODELLED_TASKS = Set.of("fluid", "forge_energy", "xp", "dimension", "kill",
            "location", "checkmark", "observation", "biome", "structure", "stage");
    private static final Set<String> UNMODELLED_REWARDS = Set.of("choice", "random", "loot", "all_table", "xp",
            "xp_levels", "advancement", "toast", "stage");

    private final MinecraftServer server;
    private final List<Chapter> chapters = new ArrayList<>();
    private final Map<Long, QuestObjectBase> objects = new HashMap<>();
    private final TranslationManager translations = new TranslationManager();
    private final Random random = new Random();

    public ServerQuestFile(MinecraftServer server) {
        this.server = server;
    }

    public List<Chapter> getAllChapters() {
        return Collections.unmodifiableList(chapters);
    }

    public TranslationManager getTranslationManager() {
        return translations;
    }

    /** Loot crates are not modelled by the stand-in, so there is nothing to refresh. */
    public void updateLootCrates() {
    }

    public void readDataFull(Path folder, HolderLookup.Provider provider) {
        chapters.clear();
        objects.clear();
        translations.clear();
        readLang(folder.resolve("lang"));
        List<Quest> quests = new ArrayList<>();
        for (Path file : snbtFiles(folder.resolve("chapters"))) {
            SNBTCompoundTag tag = SNBT.read(file);
            if (tag == null) continue;
            String name = file.getFileName().toString();
            String filename = tag.contains("filename", Tag.TAG_STRING)
                    ? tag.getString("filename") : name.substring(0, name.length() - ".snbt".length());
            Chapter chapter = new Chapter(newId(tag), filename, tag.getInt("order_index"));
            register(chapter);
            legacyTitle(chapter, tag);
            ListTag questTags = tag.getList("quests", Tag.TAG_COMPOUND);
            for (int i = 0; i < questTags.size(); i++) {
                CompoundTag questTag = questTags.getCompound(i);
                Quest quest = new Quest(newId(questTag), chapter);
                register(quest);
                legacyTitle(quest, questTag);
                ListTag deps = questTag.getList("dependencies", Tag.TAG_STRING);
                for (int d = 0; d < deps.size(); d++) quest.dependencyIds.add(deps.getString(d));
                ListTag taskTags = questTag.getList("tasks", Tag.TAG_COMPOUND);
                for (int t = 0; t < taskTags.size(); t++) {
                    CompoundTag taskTag = taskTags.getCompound(t);
                    Task task = task(taskTag, quest);
                    task.readData(taskTag, provider);
                    register(task);
                    quest.tasks.add(task);
                }
                ListTag rewardTags = questTag.getList("rewards", Tag.TAG_COMPOUND);
                for (int r = 0; r < rewardTags.size(); r++) {
                    CompoundTag rewardTag = rewardTags.getCompound(r);
                    Reward reward = reward(rewardTag, quest);
                    reward.readData(rewardTag, provider);
                    register(reward);
                    quest.rewards.add(reward);
                }
                chapter.quests.add(quest);
                quests.add(quest);
            }
            chapters.add(chapter);
        }
        chapters.sort(Comparator.comparingInt(Chapter::getOrderIndex));
        for (Quest quest : quests) {
            for (String dep : quest.dependencyIds) {
                Long id = parseId(dep);
                QuestObjectBase target = id == null ? null : objects.get(id);
                if (target instanceof QuestObject object && object != quest && !quest.dependencies.contains(object)) {
                    quest.dependencies.add(object);
                }
            }
        }
    }

    private Task task(CompoundTag tag, Quest quest) {
        String type = type(tag);
        long id = newId(tag);
        return switch (type) {
            case "item" -> new ItemTask(id, quest);
            case "advancement" -> new AdvancementTask(id, quest);
            case "stat" -> new StatTask(id, quest);
            default -> {
                // FTB Quests reads all of these task types, but here the throw ends readDataFull
                // with the chapters and objects met so far already registered.
                if (UNMODELLED_TASKS.contains(type)) {
                    throw new UnsupportedOperationException("stand-in: not yet: task type " + type);
                }
                yield new CustomTask(id, quest);
            }
        };
    }

    private Reward reward(CompoundTag tag, Quest quest) {
        String type = type(tag);
        long id = newId(tag);
        return switch (type) {
            case "item" -> new ItemReward(id, quest);
            case "command" -> new CommandReward(id, quest);
            default -> {
                // FTB Quests reads all of these reward types, but here the throw ends readDataFull
                // with the chapters and objects met so far already registered.
                if (UNMODELLED_REWARDS.contains(type)) {
                    throw new UnsupportedOperationException("stand-in: not yet: reward type " + type);
                }
                yield new CustomReward(id, quest);
            }
        };
    }

    /** The type without FTB Quests' own namespace: "ftbquests:item" and "item" are the same. */
    private static String type(CompoundTag tag) {
        String type = tag.getString("type");
        return type.startsWith("ftbquests:") ? type.substring("ftbquests:".length()) : type;
    }

    private void readLang(Path langFolder) {
        for (Path file : snbtFiles(langFolder)) {
            SNBTCompoundTag tag = SNBT.read(file);
            if (tag == null) continue;
            String name = file.getFileName().toString();
            String locale = name.substring(0, name.length() - ".snbt".length()).toLowerCase(Locale.ROOT);
            for (String key : tag.getAllKeys()) {
                if (tag.get(key) instanceof StringTag text) translations.put(locale, key, text.getAsString());
            }
        }
    }

    private void legacyTitle(QuestObjectBase object, CompoundTag tag) {
        if (tag.contains("title", Tag.TAG_STRING)
                && translations.getStringTranslation(object, "en_us", TranslationKey.TITLE).isEmpty()) {
            translations.addTranslation(object, "en_us", TranslationKey.TITLE, tag.getString("title"));
        }
    }

    private void register(QuestObjectBase object) {
        objects.put(object.id, object);
    }

    /** The id written in the tag, or a fresh one when it is missing, malformed or already taken. */
    private long newId(CompoundTag tag) {
        Long id = parseId(tag.getString("id"));
        if (id != null && id != 0L && !objects.containsKey(id)) return id;
        long fresh;
        do {
            fresh = random.nextLong();
        } while (fresh == 0L || objects.containsKey(fresh));
        return fresh;
    }

    private static Long parseId(String text) {
        String hex = text.startsWith("#") ? text.substring(1) : text;
        if (hex.isEmpty() || hex.length() > 16) return null;
        try {
            return Long.parseUnsignedLong(hex, 16);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<Path> snbtFiles(Path folder) {
        if (!Files.isDirectory(folder)) return List.of();
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(p -> p.getFileName().toString().endsWith(".snbt") && Files.isRegularFile(p))
                    .sorted()
                    .toList();
        } catch (IOException e) {
            throw new UncheckedIOException("can't list " + folder, e);
        }
    }
}

