/*
 * Plays client-only ambient sound, driven once per client tick through tick. Every SCAN_EVERY
 * ticks, scan searches a cube around the player for the nearest lit neon piece and for working gas
 * condensers. It moves or restarts the single hum loop and keeps one hiss loop per condenser. On
 * every tick, steps compares the nearest piece's channel mask with the last one seen and plays a
 * one-shot buzz or tick when it changes. All of this state is static and shared across calls, and
 * clear stops every loop and resets it.
 */
package de.pelderix.neon.client;

import de.pelderix.neon.config.ClientConfig;
import de.pelderix.neon.logic.Channels;
import de.pelderix.neon.neon.GasCondenserBlock;
import de.pelderix.neon.neon.NeonPieceBlock;
import de.pelderix.neon.neon.NeonPieceBlockEntity;
import de.pelderix.neon.registry.NeonSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Client-side ambient sounds: a hum at the nearest lit neon piece, a hiss at each working gas condenser,
 * and ticks or buzzes when the nearest piece's channels change.
 */
final class NeonSoundLoops {

	/** Search radii in blocks, and the scan interval in ticks. */
	private static final int HUM_RANGE = 4;
	/**
	 * The scan cube uses HISS_RANGE. Pieces count only within HUM_RANGE on every axis, so the hum
	 * search is a smaller cube inside it.
	 */
	private static final int HISS_RANGE = 6;
	private static final int SCAN_EVERY = 10;
	private static final float HUM_VOLUME = 0.3F;
	private static final float HISS_VOLUME = 0.35F;

	/** A looping positional sound that can be moved and stopped from outside. */
	static final class Loop extends AbstractTickableSoundInstance {
		/**
		 * The loop repeats with no delay and at a fixed volume. It keeps playing until end is
		 * called or the sound manager stops it.
		 */
		Loop(SoundEvent sound, BlockPos at, float volume) {
			super(sound, SoundSource.BLOCKS, RandomSource.create());
			this.looping = true;
			this.delay = 0;
			this.volume = volume;
			moveTo(at);
		}

		void moveTo(BlockPos at) {
			// The sound is placed at the centre of the block.
			this.x = at.getX() + 0.5;
			this.y = at.getY() + 0.5;
			this.z = at.getZ() + 0.5;
		}

		void end() {
			stop();
		}

		/**
		 * Position changes come only from moveTo in scan, so there is nothing to do per tick.
		 */
		@Override
		public void tick() {
		}
	}

	private NeonSoundLoops() {
	}

	/**
	 * Null whenever no hum is meant to be playing.
	 */
	private static Loop hum;
	private static final Map<BlockPos, Loop> HISS = new HashMap<>();
	/**
	 * The lit piece chosen by the last scan, or null when none was in range.
	 */
	private static BlockPos nearest;
	/**
	 * -1 means there is no baseline yet, so steps records the next mask without playing a sound.
	 */
	private static int lastMask = -1;
	/**
	 * Counts unpaused in-level ticks, so a scan runs on ticks 0, 10, 20 and so on, starting with
	 * the very first.
	 */
	private static int clock;

	static void tick() {
		Minecraft mc = Minecraft.getInstance();
		ClientLevel level = mc.level;
		// Pausing or having no player keeps the loops as they are. Only losing the level clears
		// them.
		if (level == null || mc.player == null || mc.isPaused()) {
			if (level == null) {
				clear();
			}
			return;
		}
		if (clock++ % SCAN_EVERY == 0) {
			scan(mc, level);
		}
		steps(mc, level);
	}

	/** Finds the nearest lit piece and the working condensers around the player and updates the loops. */
	private static void scan(Minecraft mc, ClientLevel level) {
		// The cube is 13 blocks on each side, so each scan reads 2197 block states.
		BlockPos center = mc.player.blockPosition();
		BlockPos best = null;
		double bestDist = Double.MAX_VALUE;
		Set<BlockPos> working = new HashSet<>();
		for (BlockPos p : BlockPos.betweenClosed(center.offset(-HISS_RANGE, -HISS_RANGE, -HISS_RANGE),
				center.offset(HISS_RANGE, HISS_RANGE, HISS_RANGE))) {
			BlockState state = level.getBlockState(p);
			if (state.getBlock() instanceof NeonPieceBlock) {
				if (Math.abs(p.getX() - center.getX()) <= HUM_RANGE
						&& Math.abs(p.getY() - center.getY()) <= HUM_RANGE
						&& Math.abs(p.getZ() - center.getZ()) <= HUM_RANGE
						&& level.getBlockEntity(p) instanceof NeonPieceBlockEntity piece && piece.lit()) {
					double d = p.distToCenterSqr(mc.player.position());
					if (d < bestDist) {
						bestDist = d;
						// betweenClosed hands out a reused mutable position, so any position that
						// is stored is copied first.
						best = p.immutable();
					}
				}
			} else if (state.getBlock() instanceof GasCondenserBlock && state.getValue(GasCondenserBlock.WORKING)) {
				working.add(p.immutable());
			}
		}
		// Changing to a different piece resets the baseline, so switching pieces does not sound
		// like a channel change.
		if (best != null && !best.equals(nearest)) {
			lastMask = -1;
		}
		nearest = best;
		if (best != null && ClientConfig.HUM.get()) {
			// The existing hum is reused only while it is still active. Otherwise a new loop is
			// started. Turning the HUM setting off ends the hum at the next scan.
			if (hum != null && !hum.isStopped() && mc.getSoundManager().isActive(hum)) {
				hum.moveTo(best);
			} else {
				hum = new Loop(NeonSounds.NEON_HUM.get(), best, HUM_VOLUME);
				mc.getSoundManager().play(hum);
			}
		} else if (hum != null) {
			hum.end();
			hum = null;
		}
		/* Drop hiss loops whose condenser stopped working or left range, and loops that ended on their own. */
		HISS.entrySet().removeIf(e -> {
			if (!working.contains(e.getKey()) || e.getValue().isStopped()
					|| !mc.getSoundManager().isActive(e.getValue())) {
				e.getValue().end();
				return true;
			}
			return false;
		});
		// Starts a hiss only for newly found condensers. Condensers that already have a loop keep
		// it.
		for (BlockPos p : working) {
			if (!HISS.containsKey(p)) {
				Loop loop = new Loop(NeonSounds.CONDENSER_HISS.get(), p, HISS_VOLUME);
				HISS.put(p, loop);
				mc.getSoundManager().play(loop);
			}
		}
	}

	/** Plays a buzz or relay tick when the nearest animated piece's channel mask changes. */
	private static void steps(Minecraft mc, ClientLevel level) {
		// Nothing plays unless the last scan found a piece that is still lit and still has its
		// block entity.
		if (nearest == null || !(level.getBlockEntity(nearest) instanceof NeonPieceBlockEntity piece)
				|| !piece.lit()) {
			return;
		}
		Channels.Config c = piece.channels();
		if (!c.animates()) {
			return;
		}
		int mask = Channels.mask(c, level.getGameTime(), piece.seed());
		// Example: right after a reset lastMask is -1, so the first mask is only stored. A later
		// different mask triggers a sound.
		if (lastMask >= 0 && mask != lastMask) {
			SoundEvent sound = null;
			float volume = 0.15F;
			// BUZZ mode buzzes only when the new mask is not all channels on. Going back to full
			// makes no sound, because no other branch covers BUZZ.
			if (c.mode() == Channels.Mode.BUZZ && mask != Channels.all(c.channels())) {
				sound = NeonSounds.NEON_BUZZ.get();
				volume = 0.3F;
			} else if (c.mode() == Channels.Mode.FLASH || c.mode() == Channels.Mode.CHASE) {
				sound = NeonSounds.RELAY_TICK.get();
			}
			if (sound != null) {
				mc.getSoundManager().play(new SimpleSoundInstance(sound, SoundSource.BLOCKS, volume, 1F,
						RandomSource.create(), nearest.getX() + 0.5, nearest.getY() + 0.5, nearest.getZ() + 0.5));
			}
		}
		lastMask = mask;
	}

	/**
	 * Called from tick when the level is gone and on logout. It stops all loops and clears the
	 * baseline, so the next level starts fresh.
	 */
	static void clear() {
		if (hum != null) {
			hum.end();
		}
		hum = null;
		HISS.values().forEach(Loop::end);
		HISS.clear();
		nearest = null;
		lastMask = -1;
	}
}
