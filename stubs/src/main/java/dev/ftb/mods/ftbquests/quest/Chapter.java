/* Stand-in for FTB Quests' Chapter: a chapter file's id, file name, order and quests. */
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Chapter extends QuestObject {
    private final String filename;
    private final int orderIndex;
    final List<Quest> quests = new ArrayList<>();

    public Chapter(long id, String filename, int orderIndex) {
        super(id);
        this.filename = filename;
        this.orderIndex = orderIndex;
    }

    @Override
    public String langPrefix() {
        return "chapter";
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public List<Quest> getQuests() {
        return Collections.unmodifiableList(quests);
    }
}
