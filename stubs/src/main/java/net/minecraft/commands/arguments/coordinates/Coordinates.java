/* Stand-in for Minecraft's Coordinates: a parsed position argument, resolved against a command source. */
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public interface Coordinates {
    Vec3 getPosition(CommandSourceStack source);

    default BlockPos getBlockPos(CommandSourceStack source) {
        Vec3 position = getPosition(source);
        return BlockPos.containing(position.x, position.y, position.z);
    }
}
