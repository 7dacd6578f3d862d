/*
 * A drawing's validity and its tube cost: NeonStrokes.validate and drawable, stroke lengths and
 * the bill of tubes, canisters, dyes and bone meal.
 */
package de.pelderix.neon.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelderix.neon.logic.NeonStrokes.Problem;
import de.pelderix.neon.logic.NeonStrokes.ProblemKind;
import de.pelderix.neon.logic.NeonStrokes.Stroke;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class NeonDrawingTest {

    /**
     * Most drawings here have this as their only tube, so segment 0 in a stroke refers to it.
     */
    private static final NeonColors.Tube RED_ARGON =
            new NeonColors.Tube(NeonColors.Gas.ARGON, NeonColors.Phosphor.RED);

    @Test
    void aGoodDrawingIsValidAndEachFaultIsNamedAtItsStroke() {
        // The argument to valid and validate is the stroke limit: two strokes pass at 8 and,
        // below, fail at 1.
        NeonStrokes good = new NeonStrokes(2, 1, List.of(RED_ARGON),
                List.of(Stroke.straight(0, 0, 10, 0, 0, 0), Stroke.curve(0, 0, 4, 4, true, 0, 0)));
        assertTrue(good.valid(8));

        NeonStrokes bad = new NeonStrokes(2, 1, List.of(RED_ARGON), List.of(
                Stroke.straight(0, 0, 40, 0, 0, 0),   // past 32 pixels
                Stroke.diagonal(0, 0, 3, 1, 0, 0),    // not 45 degrees
                Stroke.straight(5, 5, 5, 5, 4, 1)));  // no length, channel 4, no segment 1
        // Problems come in stroke order, and one stroke can raise several. Stroke 2 gives
        // NO_LENGTH, BAD_CHANNEL and BAD_SEGMENT in that order.
        assertEquals(List.of(new Problem(ProblemKind.OUT_OF_BOUNDS, 0),
                new Problem(ProblemKind.BAD_SHAPE, 1), new Problem(ProblemKind.NO_LENGTH, 2),
                new Problem(ProblemKind.BAD_CHANNEL, 2), new Problem(ProblemKind.BAD_SEGMENT, 2)),
                bad.validate(8));
        // A drawing-wide problem carries index -1. Over the limit, only that problem is reported,
        // not the strokes.
        assertEquals(List.of(new Problem(ProblemKind.TOO_MANY_STROKES, -1)), good.validate(1));

        // Five blocks wide is a BAD_SIZE for the whole drawing. Blue phosphor on neon is refused
        // at index 0, which here is the tube's place in the tube list, not a stroke.
        NeonStrokes refused = new NeonStrokes(5, 1,
                List.of(new NeonColors.Tube(NeonColors.Gas.NEON, NeonColors.Phosphor.BLUE)), List.of());
        assertEquals(List.of(new Problem(ProblemKind.BAD_SIZE, -1),
                new Problem(ProblemKind.COATING_REFUSED, 0)), refused.validate(8));
    }

    @Test
    void drawableClampsTheSizeAndDropsWhatDoesNotFit() {
        NeonStrokes fine = new NeonStrokes(1, 1, List.of(RED_ARGON),
                List.of(Stroke.straight(0, 0, 15, 0, 0, 0)));
        // drawable hands back the very same instance when nothing needs changing.
        assertSame(fine, fine.drawable());
        // Width 6 and height 0 are expected to clamp to 4 and 1. The 71-pixel line is dropped,
        // while the 16-pixel one is kept.
        NeonStrokes wide = new NeonStrokes(6, 0, List.of(RED_ARGON), List.of(
                Stroke.straight(0, 0, 15, 0, 0, 0), Stroke.straight(0, 0, 70, 0, 0, 0)));
        NeonStrokes clamped = wide.drawable();
        assertEquals(4, clamped.widthBlocks());
        assertEquals(1, clamped.heightBlocks());
        assertEquals(1, clamped.strokes().size());
    }

    @Test
    void strokeLengthsCountTheFirstPixelAndTubesRoundUp() {
        // Lengths count the first pixel. Going from 0 to 5 is 6, the diagonal is 1 + 3√2, and the
        // curve is a quarter circle of radius 4 (arc 2π) plus 1.
        assertEquals(6.0, Stroke.straight(0, 0, 5, 0, 0, 0).length(), 1e-9);
        assertEquals(1 + 3 * Math.sqrt(2), Stroke.diagonal(0, 0, 3, 3, 0, 0).length(), 1e-9);
        assertEquals(1 + 2 * Math.PI, Stroke.curve(0, 0, 4, 4, true, 0, 0).length(), 1e-9);
        // Tubes round up: 32 pixels give 2, and one more pixel gives 3.
        assertEquals(2, NeonStrokes.tubes(32));
        assertEquals(3, NeonStrokes.tubes(33));
        // A quarter curve of radius 2 is expected to rasterise to 4 pixels.
        assertEquals(4, Stroke.curve(0, 0, 2, 2, true, 0, 0).pixels().size());
    }

    @Test
    void theBillCountsCanistersAndDyesPerSegmentTube() {
        NeonColors.Tube clearNeon = NeonColors.Tube.clear(NeonColors.Gas.NEON);
        // 9 strokes of 16 pixels on argon with a red coat, one on clear neon, one without segment.
        List<Stroke> strokes = new java.util.ArrayList<>();
        for (int i = 0; i < 9; i++) strokes.add(Stroke.straight(0, i, 15, i, 0, 0));
        strokes.add(Stroke.straight(0, 9, 15, 9, 0, 1));
        strokes.add(Stroke.straight(0, 10, 15, 10, 0, 7));
        NeonBill bill = NeonBill.of(new NeonStrokes(1, 1, List.of(RED_ARGON, clearNeon), strokes));
        // Each 16-pixel stroke costs one glass tube, so 11 strokes give 11. The stroke on segment
        // 7, which has no tube, still counts glass but adds no canister or dye.
        assertEquals(11, bill.glassTubes());
        // Nine argon tubes are expected to need two canisters and the single neon tube one. The
        // clear neon tube adds no dye.
        assertEquals(Map.of(NeonColors.Gas.ARGON, 2, NeonColors.Gas.NEON, 1), bill.canisters());
        assertEquals(Map.of(NeonColors.Phosphor.RED, 2), bill.dyes());
        assertEquals(2, bill.boneMeal());
        // A drawing with no tubes and no strokes is expected to cost nothing.
        assertTrue(NeonBill.of(new NeonStrokes(1, 1, List.of(), List.of())).free());
    }
}
