/*
 * Decides whether a player may edit the pattern on an easel and writes accepted edits into the
 * easel block entity. open and submit both begin with allowed, which checks block, pattern, reach
 * and interaction rights in that order; submit then normalises the design with prepare and
 * validates it with check. Accepted lines go through the player's asynchronous text filter, after
 * which store runs on the server executor, repeats both checks against the current world and
 * writes the filtered or raw lines with clamped sizes. Every refusal is shown on the action bar.
 */
package de.pelderix.neon.workshop;

import de.pelderix.neon.Neon;
import de.pelderix.neon.config.ServerConfig;
import de.pelderix.neon.design.SignFont;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.registry.NeonSounds;
import de.pelderix.neon.sign.SignEdits;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.FilteredText;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * How an edit made on the easel is checked, filtered, and written down.
 * <p>
 * The limits are the sign's ({@link SignEdits#limits()}). {@link #open} sends the editor to the player,
 * {@link #submit} checks and stores what the editor sent back.
 */
public final class EaselEdits {
    private EaselEdits() {
    }

    /**
     * APPLIED is both the all-clear from the checks and the final outcome of a successful edit.
     */
    public enum Result { APPLIED, NO_EASEL, NO_PATTERN, TOO_FAR, NOT_ALLOWED, OVER_LIMIT, UNDRAWABLE }

    /** Opens the editor on a pattern already hanging on the easel. */
    public static void open(ServerPlayer player, BlockPos base) {
        Result r = allowed(player, base);
        if (r != Result.APPLIED) {
            player.displayClientMessage(message(r), true);
            return;
        }
        PacketDistributor.sendToPlayer(player, new WorkshopPayloads.OpenEasel(base));
    }

    /**
     * Stores what the editor submitted, after running the lines through the player's text filter. The
     * checks are repeated on the server thread before anything is written.
     */
    public static CompletableFuture<Result> submit(ServerPlayer player, BlockPos base,
                                                   SignDesign design, int width, int height) {
        Result r = allowed(player, base);
        // prepare runs even when the player is refused, but its result is used only after both
        // checks pass.
        SignDesign prepared = prepare(design);
        if (r == Result.APPLIED) {
            r = check(prepared);
        }
        if (r != Result.APPLIED) {
            player.displayClientMessage(message(r), true);
            return CompletableFuture.completedFuture(r);
        }

        MinecraftServer server = player.getServer();
        // The filter receives the prepared lines, so store gets filtered entries for those and not
        // for the lines as submitted.
        return player.getTextFilter().processMessageBundle(prepared.lines())
            .thenApplyAsync(filtered -> store(player, base, prepared, filtered, width, height), server)
            .exceptionally(t -> {
                // Failures arrive wrapped in CompletionException; unwrapping lets a cancelled
                // filter pass without a log entry while anything else is logged, and either way
                // the caller sees NO_EASEL.
                Throwable cause = t instanceof CompletionException
                    && t.getCause() != null ? t.getCause() : t;
                if (!(cause instanceof CancellationException)) {
                    Neon.LOGGER.error("[easel] an edit failed", cause);
                }
                return Result.NO_EASEL;
            });
    }

    /**
     * Strips formatting codes from every line, keeps only the visible lines and trims doubled content.
     */
    static SignDesign prepare(SignDesign design) {
        List<String> lines = new ArrayList<>(design.lines().size());
        for (String line : design.lines()) {
            String stripped = ChatFormatting.stripFormatting(line);
            lines.add(stripped == null ? "" : stripped);
        }
        SignDesign stripped = design.withLines(lines);
        // Stripping comes first so visibleLines and withDoubledTrimmed judge the text without
        // formatting codes.
        return stripped.withLines(stripped.visibleLines()).withDoubledTrimmed();
    }

    /**
     * Validates against the sign limits and the sign font. Only undrawable characters give
     * {@link Result#UNDRAWABLE}; any other problem gives {@link Result#OVER_LIMIT}.
     */
    static Result check(SignDesign design) {
        List<SignDesign.Problem> problems = design.validate(SignEdits.limits(), SignFont::has);
        if (problems.isEmpty()) {
            return Result.APPLIED;
        }
        return problems.stream().allMatch(p -> p.kind() == SignDesign.ProblemKind.BAD_CHARACTER)
            ? Result.UNDRAWABLE : Result.OVER_LIMIT;
    }

    static Result allowed(ServerPlayer player, BlockPos base) {
        // hasChunkAt comes first so an unloaded position answers NO_EASEL without a block entity
        // lookup.
        if (!player.level().hasChunkAt(base) || !(player.level().getBlockEntity(base) instanceof EaselBlockEntity be)) {
            return Result.NO_EASEL;
        }
        if (!be.hasPattern()) {
            return Result.NO_PATTERN;
        }
        // The eye must be within REACH (8) blocks of the centre of the block above the easel, the
        // distance the TOO_FAR message reports.
        if (player.getEyePosition().distanceToSqr(Vec3.atCenterOf(base.above())) > SignEdits.REACH * SignEdits.REACH) {
            return Result.TOO_FAR;
        }
        if (!player.level().mayInteract(player, base)) {
            return Result.NOT_ALLOWED;
        }
        return Result.APPLIED;
    }

    private static Result store(ServerPlayer player, BlockPos base, SignDesign sent,
                                List<FilteredText> filtered, int width, int height) {
        // The world may have changed while the filter ran, so block, reach and rights are checked
        // again; the prepared design is checked, not the filtered text.
        Result r = allowed(player, base);
        if (r == Result.APPLIED) {
            r = check(sent);
        }
        if (r != Result.APPLIED) {
            player.displayClientMessage(message(r), true);
            return r;
        }
        // The cast holds because allowed has just found an EaselBlockEntity here.
        EaselBlockEntity be = (EaselBlockEntity) player.level().getBlockEntity(base);

        List<String> raw = new ArrayList<>();
        List<String> clean = new ArrayList<>();
        for (FilteredText t : filtered) {
            raw.add(t.raw());
            // filteredOrEmpty gives an empty string where the filter leaves nothing.
            clean.add(t.filteredOrEmpty());
        }

        // Config maxima clamp first, then write clamps again to 16 by 8.
        int w = Mth.clamp(width, 1, ServerConfig.MAX_WIDTH.get());
        int h = Mth.clamp(height, 1, ServerConfig.MAX_HEIGHT.get());
        be.write(sent.withLines(player.isTextFilteringEnabled() ? clean : raw), w, h);

        ServerLevel level = player.serverLevel();
        // Only the first visible line goes into the log, as an empty string when there is none.
        String first = sent.visibleLines().isEmpty() ? "" : sent.visibleLines().get(0);
        Neon.LOGGER.info("[easel] {} drew a pattern at {} {}: \"{}\"",
            player.getGameProfile().getName(), level.dimension().location(), base.toShortString(), first);
        level.playSound(null, base.above(), NeonSounds.SIGN_EDIT_BRUSH.get(),
            SoundSource.BLOCKS, 0.8f, 1.0f);
        return Result.APPLIED;
    }

    public static Component message(Result r) {
        return switch (r) {
            case APPLIED -> Component.empty();
            case NO_EASEL -> Component.translatable("message.neon.easel.gone");
            case NO_PATTERN -> Component.translatable("message.neon.easel.empty");
            case TOO_FAR -> Component.translatable("message.neon.sign.too_far", (int) SignEdits.REACH);
            case NOT_ALLOWED -> Component.translatable("message.neon.easel.not_allowed");
            case OVER_LIMIT -> Component.translatable("message.neon.sign.over_limit",
                ServerConfig.MAX_LINES.get(), ServerConfig.MAX_LINE_LENGTH.get());
            case UNDRAWABLE -> Component.translatable("message.neon.sign.undrawable");
        };
    }
}
