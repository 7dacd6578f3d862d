/* Stand-in for Minecraft's NbtUtils: a block state as a tag (its block's id under "Name", its property values under
 * "Properties") and back; an unknown block reads as air and an unknown property or value is skipped. */
package net.minecraft.nbt;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        if (!state.getValues().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) {
                Property property = e.getKey();
                properties.putString(property.getName(), property.getName((Comparable) e.getValue()));
            }
            tag.put("Properties", properties);
        }
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState readBlockState(CompoundTag tag) {
        // A malformed name gives null here and so reads as air. Minecraft's NbtUtils builds the
        // ResourceLocation in a way that throws on such a name.
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
        if (block == null) return Blocks.AIR.defaultBlockState();
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompound("Properties");
        for (String key : properties.getAllKeys()) {
            Property property = block.getStateDefinition().getProperty(key);
            if (property == null) continue;
            java.util.Optional<Comparable> value = property.getValue(properties.getString(key));
            // An unreadable value is skipped silently in this stub, while Minecraft's NbtUtils
            // also logs a warning for it.
            if (value.isPresent()) state = (BlockState) state.setValue(property, value.get());
        }
        return state;
    }
}
