/* Stand-in for Minecraft's RandomSource: a seedable random number source (backed by java.util.Random). */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new Seeded(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        return new Seeded(seed);
    }

    int nextInt(int bound);

    long nextLong();

    float nextFloat();

    double nextDouble();

    /** The default source: a seeded linear congruential generator. */
    final class Seeded implements RandomSource {
        /**
         * java.util.Random here; Minecraft's LegacyRandomSource throws when it detects calls from
         * two threads at once.
         */
        private final Random random;

        Seeded(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }
    }
}
