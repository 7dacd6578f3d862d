/*
 * Defines the client-to-server Bend packet, which carries a whole drawing to a bench. The handler
 * checks, in order: the sender is a server player, that player's open bench menu is at the same
 * position and still valid, and a bench block entity is there. Only then does it bend the drawing,
 * give the player the items made and report the result.
 */
package de.pelderix.neon.neon;

import de.pelderix.neon.Neon;
import de.pelderix.neon.logic.NeonStrokes;
import de.pelderix.neon.registry.NeonSounds;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The neon system's client-to-server payloads.
 */
public final class NeonPayloads {
    private NeonPayloads() {}

    public static void register(PayloadRegistrar registrar) {
        // Registered for play to the server only, so clients never receive this payload.
        registrar.playToServer(Bend.TYPE, Bend.STREAM_CODEC, Bend::handle);
    }

    /**
     * A drawing to bend at a bench, sent whole.
     *
     * @param pos the bench, checked against the open menu before the drawing is touched.
     */
    public record Bend(BlockPos pos, NeonStrokes drawing) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Bend> TYPE = new CustomPacketPayload.Type<>(Neon.id("bend"));
        public static final StreamCodec<ByteBuf, Bend> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, Bend::pos,
            NeonCodecs.STROKES_STREAM, Bend::drawing,
            Bend::new
        );

        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        static void handle(Bend payload, IPayloadContext context) {
            // Any other sender is ignored without a reply.
            if (!(context.player() instanceof ServerPlayer player)) return;
            // only the bench the player has open at that position, while the menu is still valid
            if (!(player.containerMenu instanceof NeonBenchMenu menu)
                || !menu.pos().equals(payload.pos()) || !menu.stillValid(player)) return;
            // Drops the packet if the block at that position is no longer a bench.
            if (!(player.level().getBlockEntity(payload.pos()) instanceof NeonBenchBlockEntity bench)) return;

            // Creative mode is passed as instabuild, so the bench decides whether materials are
            // used.
            NeonBenchBlockEntity.Bend result = bench.bend(payload.drawing(), player.getAbilities().instabuild);
            if (!result.ok()) {
                player.displayClientMessage(Component.translatable(result.problem(), result.args()), true);
                return;
            }
            // The count shown includes only neon piece items, so any other returned stacks are not
            // counted. It is taken before placeItemBackInInventory empties the stacks.
            int bent = (int)result.made().stream().filter(s -> s.is(NeonContent.NEON_PIECE_ITEM.get())).count();
            // placeItemBackInInventory drops at the player whatever does not fit.
            for (ItemStack made : result.made()) player.getInventory().placeItemBackInInventory(made);

            // A null player makes the sound reach everyone nearby, including the sender.
            player.level().playSound(null, payload.pos(), NeonSounds.BENCH_BEND.get(), SoundSource.BLOCKS, 0.8f, 1.0f);
            player.displayClientMessage(Component.translatable("neon.bench.bent", bent), true);
        }
    }
}
