/* Stand-in for FTB Quests' CustomTask: a task completed by scripts; the loader also uses it for task types it doesn't know. */
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class CustomTask extends Task {
    private long maxProgress = 1;

    public CustomTask(long id, Quest quest) {
        super(id, quest);
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        maxProgress = nbt.contains("max_progress") ? nbt.getLong("max_progress") : 1L;
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putLong("max_progress", maxProgress);
    }
}
