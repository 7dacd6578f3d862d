/* Stand-in for FTB Quests' AdvancementTask: done with an advancement (optionally one criterion of it), named by id. */
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class AdvancementTask extends Task {
    private String advancement = "";
    private String criterion = "";

    public AdvancementTask(long id, Quest quest) {
        super(id, quest);
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        advancement = nbt.getString("advancement");
        criterion = nbt.getString("criterion");
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putString("advancement", advancement);
        if (!criterion.isEmpty()) nbt.putString("criterion", criterion);
    }
}
