/* Stand-in for FTB Quests' CustomReward: a reward handed out by scripts; the loader also uses it for reward types it doesn't know. */
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftbquests.quest.Quest;

public class CustomReward extends Reward {
    public CustomReward(long id, Quest quest) {
        super(id, quest);
    }
}
