/* Stand-in for FTB Quests' StatTask: done when a custom statistic, named by id, reaches a value. */
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class StatTask extends Task {
    private String stat = "";
    private int value = 1;

    public StatTask(long id, Quest quest) {
        super(id, quest);
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        stat = nbt.getString("stat");
        value = nbt.contains("value") ? nbt.getInt("value") : 1;
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putString("stat", stat);
        nbt.putInt("value", value);
    }
}
