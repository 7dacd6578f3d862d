/* Stand-in for Minecraft's PushReaction: what a piston does with a block (push, destroy, be blocked, ignore, push only). */
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK,
    IGNORE,
    PUSH_ONLY
}
