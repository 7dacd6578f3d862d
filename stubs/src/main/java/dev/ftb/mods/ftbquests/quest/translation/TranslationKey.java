/* Stand-in for FTB Quests' TranslationKey: which text of a quest object a translation is for. */
package dev.ftb.mods.ftbquests.quest.translation;

public enum TranslationKey {
    TITLE("title");

    private final String name;

    TranslationKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
