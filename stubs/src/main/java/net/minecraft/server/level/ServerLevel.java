/* Stand-in for Minecraft's ServerLevel: a level run by a server, ticking time, block ticks, block entities and entities. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    /** The default random tick speed: blocks tried per chunk section per tick. */
    private static final int RANDOM_TICK_SPEED = 3;

    private final MinecraftServer server;
    private final PoiManager poiManager = new PoiManager();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) out.add(player);
        }
        return out;
    }

    /** Sends the changed block (and its block entity's update packet) to every connected player. */
    @Override
    public void sendBlockUpdated(BlockPos pos, net.minecraft.world.level.block.state.BlockState oldState,
            net.minecraft.world.level.block.state.BlockState newState, int flags) {
        for (ServerPlayer player : players()) {
            if (player.connection != null) player.connection.blockChanged(this, pos);
        }
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    /** Every chunk column of this stand-in is loaded, so every position ticks entities. */
    public boolean isPositionEntityTicking(BlockPos pos) {
        return true;
    }

    /** One tick: time advances, then scheduled block ticks, random ticks, block entities and entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        dayTime++;
        runBlockTicks();
        tickRandomBlocks(RANDOM_TICK_SPEED);
        tickBlockEntities();
        for (Entity entity : new ArrayList<>(getAllEntities())) {
            if (!entity.isRemoved()) entity.tick();
        }
    }
}
