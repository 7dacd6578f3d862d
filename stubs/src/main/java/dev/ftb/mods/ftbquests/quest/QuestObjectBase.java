/* Stand-in for FTB Quests' QuestObjectBase: anything in a quest file with a 64-bit id, written as 16 hex digits, that reads and writes its own fields. */
package dev.ftb.mods.ftbquests.quest;

import java.util.Locale;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public abstract class QuestObjectBase {
    public final long id;

    protected QuestObjectBase(long id) {
        this.id = id;
    }

    public final String getCodeString() {
        return String.format(Locale.ROOT, "%016X", id);
    }

    /** The first part of this object's translation keys, such as "quest". */
    public abstract String langPrefix();

    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
    }

    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
    }

    @Override
    public String toString() {
        return langPrefix() + "#" + getCodeString();
    }
}
