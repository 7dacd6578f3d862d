/*
 * Jade on a client joined to its integrated server (execution client-compat-tests: client dist, jade loaded): the
 * player looks at a sign, the server providers fill the data on the server's level and the client components turn
 * it into the tooltip lines on the client's level.
 */
package de.pelderix.neon.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelderix.neon.logic.Channels;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.sign.SignControllerBlockEntity;
import de.pelderix.neon.sign.SignMaterials;
import de.pelderix.neon.sign.SignPlane;
import de.pelderix.neon.sign.SignboardBlock;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import snownee.jade.Jade;

class JadeClientTest {
    @TempDir
    static Path game;

    @BeforeAll
    static void start() {
        ClientJobsTest.game = game;
        ClientJobsTest.start();
    }

    static List<Component> lookAt(BlockPos pos) {
        return Jade.tooltip(ClientJobsTest.level, ClientJobsTest.mc.level, pos);
    }

    @Test
    void aLitSignsLinesFollowWhatWasPlaced() {
        BlockState board = SignMaterials.OAK.block().get().defaultBlockState().setValue(SignboardBlock.FACING, Direction.NORTH);
        BlockPos left = new BlockPos(0, 1, 8), right = SignPlane.at(left, Direction.NORTH, 1, 0);
        ClientJobsTest.place(left, board);
        List<Component> dark = lookAt(left);
        assertEquals(Component.translatable("jade.neon.sign.size", 1, 1), dark.get(0), dark.toString());
        assertEquals(List.of(Component.translatable("jade.neon.sign.no_owner"), Component.translatable("jade.neon.unlit")), dark.subList(2, 4));

        ClientJobsTest.place(right, board);
        SignControllerBlockEntity sign = SignPlane.controllerOf(ClientJobsTest.level, right).orElseThrow();
        sign.setOwner(UUID.randomUUID(), "Gil");
        sign.addEditor(UUID.randomUUID(), "Ann");
        sign.setDesign(sign.design().withLines(List.of("OPEN")).withLight(SignDesign.Light.ON, Channels.Config.chase(3, 4)), List.of());
        ClientJobsTest.host.tick();
        List<Component> lit = lookAt(right);
        assertEquals(Component.translatable("jade.neon.sign.size", 2, 1), lit.get(0), lit.toString());
        // Editors reach no client copy: their line shows the data came from the server.
        assertEquals(List.of(Component.translatable("jade.neon.sign.owner", "Gil"), Component.translatable("jade.neon.sign.editors", 1),
                Component.translatable("jade.neon.lit"), Component.translatable("jade.neon.mode.chase", 3, 4)), lit.subList(2, 6));
    }
}
