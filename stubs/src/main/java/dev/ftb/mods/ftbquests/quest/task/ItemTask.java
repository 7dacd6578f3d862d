/* Stand-in for FTB Quests' ItemTask: asks for a count of an item; the item is written as an id or as an item stack compound. */
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestFileItems;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class ItemTask extends Task {
    private ItemStack itemStack = ItemStack.EMPTY;
    private long count = 1;

    public ItemTask(long id, Quest quest) {
        super(id, quest);
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        itemStack = QuestFileItems.read(nbt, "item", provider);
        count = nbt.contains("count") ? Math.max(1L, nbt.getLong("count")) : 1L;
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        QuestFileItems.write(nbt, "item", itemStack, provider);
        if (count > 1) nbt.putLong("count", count);
    }
}
