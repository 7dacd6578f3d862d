/* Stand-in for Minecraft's CollisionContext: who is asking for a shape (nobody, or an entity). */
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return Empty.INSTANCE;
    }

    enum Empty implements CollisionContext {
        INSTANCE
    }
}
