/* Stand-in for FTB Quests' Reward: one thing a quest gives, reading and writing its fields as in the chapter file. */
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;

public abstract class Reward extends QuestObjectBase {
    private final Quest quest;

    protected Reward(long id, Quest quest) {
        super(id);
        this.quest = quest;
    }

    @Override
    public String langPrefix() {
        return "reward";
    }
}
