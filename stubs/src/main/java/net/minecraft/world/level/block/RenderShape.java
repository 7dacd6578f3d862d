/* Stand-in for Minecraft's RenderShape: how a block state is drawn (not at all, by its block-entity renderer, or by its model). */
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
