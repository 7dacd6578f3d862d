/* Stand-in for Minecraft's CollisionContext: who is asking for a shape (nobody, or an entity). */
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext empty() {
        return Empty.INSTANCE;
    }

    static CollisionContext of(Entity entity) {
        return new EntityContext(entity);
    }

    enum Empty implements CollisionContext {
        INSTANCE
    }

    record EntityContext(Entity entity) implements CollisionContext {
    }
}
