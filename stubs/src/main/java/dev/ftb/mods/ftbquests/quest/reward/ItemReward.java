/* Stand-in for FTB Quests' ItemReward: gives an item stack; the item is written as an id or as an item stack compound. */
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestFileItems;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class ItemReward extends Reward {
    private ItemStack item = ItemStack.EMPTY;
    private int count = 1;

    public ItemReward(long id, Quest quest) {
        super(id, quest);
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        item = QuestFileItems.read(nbt, "item", provider);
        count = nbt.contains("count") ? Math.max(1, nbt.getInt("count")) : 1;
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        QuestFileItems.write(nbt, "item", item, provider);
        if (count > 1) nbt.putInt("count", count);
    }
}
