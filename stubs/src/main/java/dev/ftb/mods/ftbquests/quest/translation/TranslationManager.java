/* Stand-in for FTB Quests' TranslationManager: the quest texts per locale, keyed "<type>.<id>.<key>" as in the lang/<locale>.snbt files. */
package dev.ftb.mods.ftbquests.quest.translation;

import dev.ftb.mods.ftbquests.quest.QuestObjectBase;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class TranslationManager {
    private final Map<String, Map<String, String>> byLocale = new HashMap<>();

    public Optional<String> getStringTranslation(QuestObjectBase object, String locale, TranslationKey subKey) {
        Map<String, String> texts = byLocale.get(locale);
        return texts == null ? Optional.empty() : Optional.ofNullable(texts.get(key(object, subKey)));
    }

    public void addTranslation(QuestObjectBase object, String locale, TranslationKey subKey, String message) {
        put(locale, key(object, subKey), message);
    }

    /** Stores one raw entry of a lang file. */
    public void put(String locale, String key, String message) {
        byLocale.computeIfAbsent(locale, l -> new HashMap<>()).put(key, message);
    }

    public void clear() {
        byLocale.clear();
    }

    private static String key(QuestObjectBase object, TranslationKey subKey) {
        return object.langPrefix() + "." + object.getCodeString() + "." + subKey.getName();
    }
}
