/*
 * Sends every sign edit through the same gates: find the controller for a position, check
 * permission and reach, then validate the prepared design against the configured limits and the
 * font. submit runs these checks at once, then passes the lines through the player's text filter.
 * It returns to the server executor to store the result, looking the controller up again and
 * checking its signId and rules before writing. Refusals are shown on the action bar through
 * message and reported as a Result. openEditor, access and setAutomation reuse the same lookup and
 * checks.
 */
package de.pelderix.neon.sign;

import de.pelderix.neon.Neon;
import de.pelderix.neon.config.ServerConfig;
import de.pelderix.neon.design.SignFont;
import de.pelderix.neon.design.SignPermissions;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.registry.NeonSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.FilteredText;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Applies a designed face to a placed sign, with one set of permission,
 * reach and validation rules for every source of an edit.
 */
public final class SignEdits {
    /** Edit reach in blocks, measured from the eye to the sign's box. */
    public static final double REACH = 8.0;

    private SignEdits() {}

    /**
     * The source only changes the verb in the log line and the sound played in store.
     */
    public enum Source { EDITOR, STENCIL, QUILL }

    /** Why an edit was or was not applied. {@link #APPLIED} is success. */
    public enum Result {
        APPLIED,
        NO_SIGN,
        NOT_ALLOWED,
        TOO_FAR,
        OVER_LIMIT,
        UNDRAWABLE;
        public boolean ok() { return this == APPLIED; }
    }

    /**
     * Opens the design menu for {@code player} on the sign at {@code pos} by
     * sending {@link SignPayloads.OpenEditor}; refused with an action-bar
     * message when there is no sign, the player may not edit it, or it is
     * out of reach.
     */
    public static void openEditor(ServerPlayer player, BlockPos pos) {
        // controllerOf resolves a panel position to its controller, and the menu opens at the
        // controller's position rather than the clicked one.
        SignControllerBlockEntity be = SignPlane.controllerOf(player.level(), pos)
            .orElse(null);
        Result r = be == null ? Result.NO_SIGN : allowed(player, be);
        if (r != Result.APPLIED) {
            player.displayClientMessage(message(r, be), true);
            return;
        }
        PacketDistributor.sendToPlayer(
            player, new SignPayloads.OpenEditor(be.getBlockPos()));
    }

    /**
     * Applies {@code design}'s face to the sign at {@code pos} for
     * {@code player}. The design is prepared and checked first; the lines then
     * go through the player's text filter and are stored on the server thread.
     * Returns a future a caller may await, or ignore.
     */
    public static CompletableFuture<Result> submit(
            ServerPlayer player, BlockPos pos, SignDesign design, Source source) {
        SignControllerBlockEntity be = SignPlane.controllerOf(player.level(), pos)
            .orElse(null);
        if (be == null) return refuse(player, Result.NO_SIGN, null);
        // Preparing first means the limits judge the stripped, trimmed and fitted design, not what
        // the client sent.
        SignDesign prepared = prepare(design, be);
        Result r = check(player, be, prepared);
        if (r != Result.APPLIED) return refuse(player, r, be);
        // Only the position and signId are carried into the later stage, and store looks the
        // entity up again there.
        BlockPos controller = be.getBlockPos();
        MinecraftServer server = player.getServer();
        // thenApplyAsync with the server as executor runs store on the server thread, whichever
        // thread completes the filter.
        return player.getTextFilter().processMessageBundle(prepared.lines())
            .thenApplyAsync(filtered -> store(player, controller, be.signId(),
                prepared, filtered, source), server)
            .exceptionally(t -> {
                // Failures arrive wrapped in CompletionException, so the cause is unwrapped before
                // the cancellation test.
                Throwable cause = t instanceof CompletionException
					&& t.getCause() != null ? t.getCause() : t;
                // A cancelled filter is not logged as a failure.
                if (!(cause instanceof CancellationException)) {
                    Neon.LOGGER.error("[sign] an edit failed", cause);
                }
                // Any failure, cancelled or not, completes the future with NO_SIGN and shows no
                // action-bar message.
                return Result.NO_SIGN;
            });
    }

    /**
     * Strips formatting codes, keeps only the visible lines, trims the
     * design and fits it to the sign's block.
     */
    static SignDesign prepare(SignDesign design, SignControllerBlockEntity be) {
        // A null result from stripFormatting becomes an empty line, so the line count stays the
        // same.
        List<String> lines = new ArrayList<>(design.lines().size());
        for (String line : design.lines()) {
            String stripped = ChatFormatting.stripFormatting(line);
            lines.add(stripped == null ? "" : stripped);
        }
        SignDesign stripped = design.withLines(lines);
        // withLines is applied twice: first to swap in the stripped text, then to cut it to the
        // visible lines before trimming.
        SignDesign out = stripped.withLines(stripped.visibleLines())
            .withDoubledTrimmed();
        // A block that is not a SignboardBlock leaves the design unfitted.
        return be.getBlockState().getBlock() instanceof SignboardBlock block
			? block.fit(be.getBlockState(), out) : out;
    }

    /**
     * Toggles whether the sign accepts automation. Refusals are shown on the
     * action bar; an unchanged setting is not written again.
     */
    public static Result setAutomation(ServerPlayer player, BlockPos pos, boolean automation) {
        SignControllerBlockEntity be = SignPlane.controllerOf(player.level(), pos)
            .orElse(null);
        // Checks run in order (missing sign, then permission, then reach), and the first failure
        // wins.
        Result r = be == null ? Result.NO_SIGN
				: !maySwitchAutomation(player, be) ? Result.NOT_ALLOWED
				: inReach(player, be) ? Result.APPLIED : Result.TOO_FAR;
        if (r != Result.APPLIED) {
            player.displayClientMessage(message(r, be), true);
            return r;
        }
        // An unchanged setting returns APPLIED without a sync or a log line.
        if (be.acceptsAutomation() == automation) return r;
        be.setAutomation(automation);
        Neon.LOGGER.info("[sign] {} turned automation {} for the sign at {} {}",
			player.getGameProfile().getName(), automation ? "on" : "off",
			player.level().dimension().location(),
			be.getBlockPos().toShortString());
        return r;
    }

    /**
     * Who may change the automation switch: anyone on an ownerless sign, the
     * owner, and players who may edit any sign.
     */
    public static boolean maySwitchAutomation(
			ServerPlayer player, SignControllerBlockEntity be) {
		return be.owner() == null
			|| be.owner().equals(player.getUUID())
			|| SignPermissions.editsAny(player);
    }

    /**
     * Whether {@code player} may edit the sign at {@code pos} from where they
     * stand. A refusal is shown on the action bar; {@link Result#APPLIED}
     * means proceed.
     */
    public static Result access(ServerPlayer player, BlockPos pos) {
        SignControllerBlockEntity be = SignPlane.controllerOf(player.level(), pos)
            .orElse(null);
        Result r = be == null ? Result.NO_SIGN : allowed(player, be);
        if (r != Result.APPLIED) player.displayClientMessage(message(r, be), true);
        return r;
    }

    static Result check(ServerPlayer player, SignControllerBlockEntity be,
			SignDesign design) {
        // Permission and reach come before validation, so a player out of reach gets TOO_FAR even
        // for an invalid design.
        Result r = allowed(player, be);
        if (r != Result.APPLIED) return r;
        // validate gets the configured limits and SignFont::has as the test for drawable
        // characters.
        List<SignDesign.Problem> problems = design.validate(limits(), SignFont::has);
        if (problems.isEmpty()) return Result.APPLIED;
        // Only undrawable characters → UNDRAWABLE, anything else → OVER_LIMIT.
        return problems.stream()
            .allMatch(p -> p.kind() == SignDesign.ProblemKind.BAD_CHARACTER)
			? Result.UNDRAWABLE : Result.OVER_LIMIT;
    }

    private static Result allowed(ServerPlayer player, SignControllerBlockEntity be) {
        if (!SignPermissions.mayEdit(player, be.owner(), be.editors())) {
			return Result.NOT_ALLOWED;
		}
        return inReach(player, be) ? Result.APPLIED : Result.TOO_FAR;
    }

    /** Line limits from the server config. */
    public static SignDesign.Limits limits() {
        // Read on every call, so a changed config applies to the next edit.
        return new SignDesign.Limits(ServerConfig.MAX_LINES.get(),
			ServerConfig.MAX_LINE_LENGTH.get());
    }

    /**
     * The world box a sign's faces fill: {@code width × height} cells from the
     * top-left one, on the facing's plane.
     */
    public static AABB bounds(SignControllerBlockEntity be) {
        Direction f = be.getBlockState().getValue(SignboardBlock.FACING);
        // Steps back by the controller's offsets to the top-left cell, then forward by width-1 and
        // height-1. With width 3 and offsetX 1, topLeft is one cell back from the controller and
        // bottomRight two cells past topLeft.
        BlockPos topLeft = SignPlane.at(be.getBlockPos(), f,
			-be.offsetX(), -be.offsetY());
        BlockPos bottomRight = SignPlane.at(topLeft, f,
			be.width() - 1, be.height() - 1);
        return SignPlane.box(topLeft, bottomRight);
    }

    /**
     * Eye to the nearest point of the rectangle's box, so a long wall is in
     * reach wherever the player stands along it.
     */
    static boolean inReach(ServerPlayer player, SignControllerBlockEntity be) {
        AABB box = bounds(be);
        Vec3 eye = player.getEyePosition();
        // On each axis the gap is zero inside the box's span and the distance to the nearer face
        // outside it. Squared lengths are compared, so no square root is needed: an eye 10 blocks
        // off on x alone gives 100 against 64, which is too far.
        double dx = Math.max(Math.max(box.minX - eye.x, 0.0), eye.x - box.maxX);
        double dy = Math.max(Math.max(box.minY - eye.y, 0.0), eye.y - box.maxY);
        double dz = Math.max(Math.max(box.minZ - eye.z, 0.0), eye.z - box.maxZ);
        return dx * dx + dy * dy + dz * dz <= REACH * REACH;
    }

    /** Writes a filtered edit into the sign's block entity, keyed by its identity. */
    private static Result store(ServerPlayer player, BlockPos controller, UUID signId, SignDesign design,
            List<FilteredText> filtered, Source source) {
        ServerLevel level = player.serverLevel();
        // The world may have moved on while the filter ran: only the block
        // that still carries this sign's identity counts.
        if (!level.hasChunkAt(controller)
				|| !(level.getBlockEntity(controller)
					instanceof SignControllerBlockEntity be)
				|| !be.signId().equals(signId)) {
            // There is no entity to name here, the same as for a sign that has disappeared.
            player.displayClientMessage(message(Result.NO_SIGN, null), true);
            return Result.NO_SIGN;
        }
        // The check runs again on the found entity, since the editors, limits or the player's
        // position may have changed while the filter ran.
        Result r = check(player, be, design);
        if (r != Result.APPLIED) {
            player.displayClientMessage(message(r, be), true);
            return r;
        }
        List<String> raw = new ArrayList<>();
        List<String> clean = new ArrayList<>();
        boolean anyFiltered = false;
        // The filter was given prepared.lines(), so raw and clean follow the design's lines in
        // order.
        for (FilteredText t : filtered) {
            raw.add(t.raw());
            clean.add(t.filteredOrEmpty());
            anyFiltered |= t.isFiltered();
        }
        // A player with text filtering on gets the filtered text; otherwise
        // the raw text is stored, with the filtered lines kept alongside when
        // anything was filtered.
        if (player.isTextFilteringEnabled()) {
            be.setDesign(design.withLines(clean), List.of());
        } else {
            be.setDesign(design.withLines(raw),
				anyFiltered ? clean : List.of());
        }
        // An ownerless sign's first successful editor becomes its owner, after the design is
        // stored.
        if (be.owner() == null) {
			be.setOwner(player.getUUID(), player.getGameProfile().getName());
		}
        // Only the first visible line is logged, or an empty string when there are none.
        Neon.LOGGER.info("[sign] {} {} the sign at {} {} ({} x {}): \"{}\"",
			player.getGameProfile().getName(),
			source == Source.STENCIL ? "pounced" : source == Source.QUILL ? "restyled" : "edited",
			level.dimension().location(), controller.toShortString(),
			be.width(), be.height(), be.design().visibleLines().isEmpty()
					? "" : be.design().visibleLines().get(0));
        // EDITOR and QUILL share the brush sound; only STENCIL has its own.
        DeferredHolder<SoundEvent, SoundEvent> sound = source == Source.STENCIL ? NeonSounds.STENCIL_APPLY
				: NeonSounds.SIGN_EDIT_BRUSH;
        // With a null player, the sound is sent to every nearby player, the editor included.
        level.playSound(null, controller, sound.get(), SoundSource.BLOCKS,
			0.8f, 1f);
        return Result.APPLIED;
    }

    private static CompletableFuture<Result> refuse(
			ServerPlayer player, Result r, SignControllerBlockEntity be) {
        player.displayClientMessage(message(r, be), true);
        // An already completed future, so callers await refusals the same way as filtered edits.
        return CompletableFuture.completedFuture(r);
    }

    /** Localised reason for the caller's action-bar feedback. */
    public static Component message(Result r, SignControllerBlockEntity be) {
        return switch (r) {
            case APPLIED -> Component.empty();
            case NO_SIGN -> Component.translatable("message.neon.sign.no_sign");
            case NOT_ALLOWED -> Component.translatable("message.neon.sign.not_allowed",
                be != null && !be.ownerName().isEmpty() ? be.ownerName() : "?");
            case TOO_FAR -> Component.translatable(
                "message.neon.sign.too_far", (int) REACH);
            case OVER_LIMIT -> Component.translatable("message.neon.sign.over_limit",
                ServerConfig.MAX_LINES.get(), ServerConfig.MAX_LINE_LENGTH.get());
            case UNDRAWABLE -> Component.translatable("message.neon.sign.undrawable");
        };
    }

    /** Lower-case name of a result. */
    public static String name(Result r) {
        // Locale.ROOT keeps the lowering independent of the server locale: TOO_FAR becomes
        // too_far.
        return r.name().toLowerCase(Locale.ROOT);
    }
}
