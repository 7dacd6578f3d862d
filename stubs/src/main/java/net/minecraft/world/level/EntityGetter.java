/* Stand-in for Minecraft's EntityGetter: finding the entities and players in an area of a level. */
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter);

    /** Entities of a class inside the area, spectators left out. */
    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> !entity.isSpectator());
    }

    List<? extends Player> players();

    @Nullable
    default Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (uuid.equals(player.getUUID())) return player;
        }
        return null;
    }
}
