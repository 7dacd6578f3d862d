/* Stand-in for FTB Quests' QuestObject: a quest object that can be completed or depended on (chapters, quests, tasks). */
package dev.ftb.mods.ftbquests.quest;

public abstract class QuestObject extends QuestObjectBase {
    protected QuestObject(long id) {
        super(id);
    }
}
