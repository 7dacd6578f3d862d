/* Stand-in for Minecraft's ItemEntity: a dropped item stack lying in the level. */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int DEFAULT_PICKUP_DELAY = 10;

    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = DEFAULT_PICKUP_DELAY;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    /**
     * Unlike Minecraft's tick, this one has no movement, no merging with nearby items and no
     * despawning by age. Only the pickup countdown and the discarding of an empty stack remain.
     */
    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != Short.MAX_VALUE) pickupDelay--;
        if (item.isEmpty()) discard();
    }
}
