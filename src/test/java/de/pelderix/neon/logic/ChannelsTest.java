/*
 * Lit channels over time (Channels) and the electric light groups they drive (ElectricLight).
 */
package de.pelderix.neon.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ChannelsTest {

    @Test
    void configsClampToTheirBounds() {
        // Asking for one channel and zero step ticks is expected to come back raised to two
        // channels and to STEP_MIN_TICKS.
        Channels.Config chase = Channels.Config.chase(1, 0);
        assertEquals(2, chase.channels());
        assertEquals(Channels.STEP_MIN_TICKS, chase.stepTicks());
        // Nine channels and 500 flash ticks are expected to be cut to 4 channels and to
        // FLASH_MAX_TICKS.
        assertEquals(Channels.FLASH_MAX_TICKS, Channels.Config.flash(9, 500).flashTicks());
        assertEquals(4, Channels.Config.flash(9, 500).channels());
        // A null mode is expected to fall back to STEADY.
        assertEquals(Channels.Mode.STEADY, new Channels.Config(null, 2, 20, 4).mode());
    }

    @Test
    void eachModeLightsItsChannels() {
        assertEquals(0b111, Channels.mask(Channels.Config.steady(3), 123, 0));
        Channels.Config flash = Channels.Config.flash(2, 20);
        // With flash(2, 20), both channels are lit at tick 9 and dark at tick 10. Tick -11 is
        // expected to be lit like tick 9, so negative ticks must not simply go dark.
        assertEquals(0b11, Channels.mask(flash, 9, 0));
        assertEquals(0, Channels.mask(flash, 10, 0));
        assertEquals(0b11, Channels.mask(flash, -11, 0));
        Channels.Config chase = Channels.Config.chase(3, 4);
        // The expected bits agree with channel = (tick / 4) mod 3. Tick 13 gives step 3 and bit 0,
        // tick 16 gives step 4 and bit 1, and tick 20 gives step 5 and bit 2.
        assertEquals(0b001, Channels.mask(chase, 13, 0));
        assertEquals(0b010, Channels.mask(chase, 16, 0));
        assertEquals(0b100, Channels.mask(chase, 20, 0));
    }

    @Test
    void buzzDarkensAtMostOneChannelForAFewTicksOfASecond() {
        Channels.Config buzz = Channels.Config.buzz(4);
        int flickers = 0;
        // 40000 ticks is 2000 seconds at 20 ticks each, all with seed 42. Every mask must be
        // either all four lit or exactly one dark.
        for (long t = 0; t < 20 * 2000; t++) {
            int mask = Channels.mask(buzz, t, 42);
            assertTrue(mask == 0b1111 || Integer.bitCount(mask) == 3);
            if (mask != 0b1111) flickers++;
        }
        // About 3 % of 2000 seconds flicker, for 1 to 3 ticks each.
        assertTrue(flickers > 20 && flickers < 400, "flicker ticks " + flickers);
    }

    @Test
    void eachGroupLightsWithItsChannel() {
        // Twelve groups follow channel i mod 2. With only channel 0 lit, the even bits 0, 2, …, 10
        // are set.
        assertEquals(0b010101010101, ElectricLight.litGroups(2, 0b01));
    }
}
