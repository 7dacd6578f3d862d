/* Stand-in for FTB Quests' Quest: its chapter, tasks, rewards and the dependencies that resolved to known objects. */
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

public final class Quest extends QuestObject {
    private final Chapter chapter;
    final List<Task> tasks = new ArrayList<>();
    final List<Reward> rewards = new ArrayList<>();
    final List<String> dependencyIds = new ArrayList<>();
    final List<QuestObject> dependencies = new ArrayList<>();

    public Quest(long id, Chapter chapter) {
        super(id);
        this.chapter = chapter;
    }

    @Override
    public String langPrefix() {
        return "quest";
    }

    public List<Task> getTasks() {
        return Collections.unmodifiableList(tasks);
    }

    public List<Reward> getRewards() {
        return Collections.unmodifiableList(rewards);
    }

    public Stream<QuestObject> streamDependencies() {
        return dependencies.stream();
    }
}
