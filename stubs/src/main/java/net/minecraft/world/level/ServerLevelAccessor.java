/* Stand-in for Minecraft's ServerLevelAccessor: a level accessor that can hand out the server level behind it. */
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
