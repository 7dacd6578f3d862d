/* Stand-in for FTB Quests' Task: one thing a quest asks for, reading and writing its fields as in the chapter file. */
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;

public abstract class Task extends QuestObject {
    private final Quest quest;

    protected Task(long id, Quest quest) {
        super(id);
        this.quest = quest;
    }

    @Override
    public String langPrefix() {
        return "task";
    }
}
