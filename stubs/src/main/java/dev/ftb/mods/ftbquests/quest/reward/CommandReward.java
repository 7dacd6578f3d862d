/*
 * Stand-in for FTB Quests' CommandReward: runs a command at a permission level (0 to 4). A file
 * without permission_level but with the legacy elevate_perms set reads as level 2.
 */
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class CommandReward extends Reward {
    private String command = "";
    private int permissionLevel;

    public CommandReward(long id, Quest quest) {
        super(id, quest);
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        command = nbt.getString("command");
        if (nbt.contains("permission_level")) {
            permissionLevel = Math.max(0, Math.min(4, nbt.getInt("permission_level")));
        } else {
            permissionLevel = nbt.getBoolean("elevate_perms") ? 2 : 0;
        }
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putString("command", command);
        nbt.putInt("permission_level", permissionLevel);
    }
}
