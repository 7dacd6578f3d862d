/* Stand-in for FTB Library's SNBTCompoundTag: a compound tag read from (or meant for) an SNBT file. */
package dev.ftb.mods.ftblibrary.snbt;

import net.minecraft.nbt.CompoundTag;

public class SNBTCompoundTag extends CompoundTag {
    public SNBTCompoundTag() {
    }
}
