/*
 * The sign font metrics the server's reload listener loaded from the mod's data: an edit of
 * ordinary text is applied, one with a character the font cannot draw is refused.
 */
package de.pelderix.neon.sign;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import de.pelderix.neon.TestServer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class SignFontEditTest {
    @Test
    void ordinaryTextIsAppliedAnUndrawableCharacterRefused() {
        MinecraftServer server = TestServer.start();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(40, 1, 40);
        level.setBlock(pos, SignMaterials.OAK.block().get().defaultBlockState(), 3);
        server.tickServer(() -> true);
        SignControllerBlockEntity be = (SignControllerBlockEntity) level.getBlockEntity(pos);
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "painter"), ClientInformation.createDefault());
        player.setPos(40.5, 1, 38.5);

        CompletableFuture<SignEdits.Result> ok = SignEdits.submit(player, pos, be.design().withLines(List.of("Café 24/7")), SignEdits.Source.EDITOR);
        server.tickServer(() -> true);
        assertEquals(SignEdits.Result.APPLIED, ok.join());
        assertEquals(List.of("Café 24/7"), be.design().visibleLines().subList(0, 1));
        assertEquals(SignEdits.Result.UNDRAWABLE,
                SignEdits.submit(player, pos, be.design().withLines(List.of("中")), SignEdits.Source.EDITOR).join());
    }
}
