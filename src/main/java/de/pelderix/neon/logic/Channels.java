/*
 * Decides which of up to four light channels are lit at a game tick, as a bitmask where bit n
 * stands for channel n. The Config constructor normalises the mode, channel count and timings
 * once, so mask can use them without checks. mask dispatches on the mode. BUZZ and flickerOff
 * share flickeringChannel, which derives at most one short flicker per second from a hash of the
 * seed and the second. Every method is a pure function of its arguments.
 */
package de.pelderix.neon.logic;

/**
 * The channel logic, without Minecraft: which channels are lit now, as a bitmask.
 *
 * <p>STEADY lights all channels, FLASH lights all of them for the first half of each period
 * and none for the second, CHASE lights one channel at a time, stepping every
 * {@code stepTicks}, and BUZZ lights all but a channel that briefly flickers off.
 */
public final class Channels {

    /** The most channels a sign can have. */
    public static final int MAX_CHANNELS = 4;

    public static final int TICKS_PER_SECOND = 20;
    /** The bounds a flash period clamps to, in ticks, and its default. */
    public static final int FLASH_MIN_TICKS = 10;
    public static final int FLASH_MAX_TICKS = 80;
    public static final int FLASH_DEFAULT_TICKS = 20;
    /** The bounds a chase step clamps to, in ticks, and its default. */
    public static final int STEP_MIN_TICKS = 1;
    public static final int STEP_MAX_TICKS = 20;
    public static final int STEP_DEFAULT_TICKS = 4;

    /** BUZZ's per-mille chance per second that a flicker happens. */
    public static final int BUZZ_PER_MILLE_DEFAULT = 30;

    private Channels() {}

    public enum Mode { STEADY, FLASH, CHASE, BUZZ }

    /**
     * How the channels animate. Values are clamped to their bounds; a chase has at least two
     * channels.
     */
    public record Config(Mode mode, int channels, int flashTicks, int stepTicks) {
        public static final Config DEFAULT = steady(1);

        /**
         * The null check has to come first because the channel lower bound reads the mode. For
         * example, chase(1, 0) becomes a CHASE with 2 channels and a step of 1 tick.
         */
        public Config {
            // a chase over a single channel would never move
            if (mode == null) mode = Mode.STEADY;
            channels = clamp(channels, mode == Mode.CHASE ? 2 : 1, MAX_CHANNELS);
            flashTicks = clamp(flashTicks, FLASH_MIN_TICKS, FLASH_MAX_TICKS);
            stepTicks = clamp(stepTicks, STEP_MIN_TICKS, STEP_MAX_TICKS);
        }

        public static Config steady(int channels) {
            return new Config(Mode.STEADY, channels, FLASH_DEFAULT_TICKS, STEP_DEFAULT_TICKS);
        }

        public static Config flash(int channels, int periodTicks) {
            return new Config(Mode.FLASH, channels, periodTicks, STEP_DEFAULT_TICKS);
        }

        public static Config chase(int channels, int stepTicks) {
            return new Config(Mode.CHASE, channels, FLASH_DEFAULT_TICKS, stepTicks);
        }

        public static Config buzz(int channels) {
            return new Config(Mode.BUZZ, channels, FLASH_DEFAULT_TICKS, STEP_DEFAULT_TICKS);
        }

        public boolean animates() {
            return mode != Mode.STEADY;
        }
    }

    /** The mask with all of {@code channels} lit. */
    public static int all(int channels) {
        // With channels clamped to 0..4, the mask ranges from 0 (no channels) to 0b1111. For
        // example, 3 channels give 0b0111.
        return (1 << clamp(channels, 0, MAX_CHANNELS)) - 1;
    }

    /**
     * The lit channel mask at this moment.
     *
     * @param seed  the BUZZ phase; ignored by every other mode.
     */
    public static int mask(Config config, long gameTime, long seed) {
        final int all = all(config.channels());
        return switch (config.mode()) {
            case STEADY -> all;
            // With a period of 20, ticks 0–9 of each period are lit and ticks 10–19 are dark.
            // floorMod keeps negative times inside the period.
            case FLASH -> Math.floorMod(gameTime, config.flashTicks()) * 2 < config.flashTicks() ? all : 0;
            // For example, step 4 over 3 channels at tick 13: 13 / 4 = 3, and 3 mod 3 = 0, so the
            // mask is 0b001.
            case CHASE -> 1 << Math.floorMod(Math.floorDiv(gameTime, config.stepTicks()), config.channels());
            case BUZZ -> {
                // -1 when nothing flickers now
                int out = flickeringChannel(seed, gameTime, BUZZ_PER_MILLE_DEFAULT, config.channels());
                // Only the flickering channel's bit is cleared; every other channel stays lit.
                yield out < 0 ? all : all & ~(1 << out);
            }
        };
    }

    /**
     * Whether a single-channel light is flickering off right now.
     */
    public static boolean flickerOff(long seed, long gameTime, int perMille) {
        // With one channel, a flicker can only pick index 0, so a result of 0 means flickering and
        // -1 means steady.
        return flickeringChannel(seed, gameTime, perMille, 1) == 0;
    }

    /**
     * The channel flickering off now, or {@code -1} for none. Each second flickers with a
     * chance of {@code perMille} per mille, for 1 to 3 ticks at a start picked from the hash.
     */
    static int flickeringChannel(long seed, long gameTime, int perMille, int channels) {
        final long second = Math.floorDiv(gameTime, TICKS_PER_SECOND);
        // Every tick in the same second hashes to the same h. The roll, the length, the start and
        // the chosen channel therefore stay fixed for the whole second.
        final long h = mix(seed * 0x9E3779B97F4A7C15L + mix(second + 0x9E3779B97F4A7C15L));
        // For example, with perMille 30, a second flickers only when h mod 1000 is 0–29, which is
        // about 3% of seconds.
        if (Long.remainderUnsigned(h, 1000) >= perMille) return -1;
        final int length = 1 + (int) Long.remainderUnsigned(h >>> 20, 3); // 1..3 ticks
        // The start lies in 0..20-length, so the flicker always ends within its second. A 3-tick
        // flicker starts at tick 0–17.
        final int start = (int) Long.remainderUnsigned(h >>> 30, TICKS_PER_SECOND - length + 1);
        final int tick = Math.floorMod(gameTime, TICKS_PER_SECOND);
        // the flickering channel is picked uniformly from the available ones
        return tick >= start && tick < start + length
                ? (int) Long.remainderUnsigned(h >>> 40, Math.max(1, channels))
                : -1;
    }

    /** SplitMix64's finalizer. */
    public static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
