/* Stand-in for Minecraft's LevelAccessor: a level as blocks see it (read, write, entities, ticks, sounds, events). */
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.ticks.LevelTickAccess;

public interface LevelAccessor extends LevelReader, LevelWriter, EntityGetter {
    LevelTickAccess<Block> getBlockTicks();

    /** Asks for {@code block}'s tick at {@code pos} after {@code delay} game ticks (once per position and block). */
    void scheduleTick(BlockPos pos, Block block, int delay);

    @Nullable
    MinecraftServer getServer();

    ChunkSource getChunkSource();

    RandomSource getRandom();

    default void blockUpdated(BlockPos pos, Block block) {
    }

    void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void levelEvent(@Nullable Player player, int type, BlockPos pos, int data);
}
