/*
 * Text fitting a board: centring, cutting glyphs that leave the padded face, and the row and
 * column counts that tell a caller how much fits.
 */
package de.pelderix.neon.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class TextLayoutTest {

    /** Every glyph 6 pixels wide, its gap included. */
    private static final GlyphMetrics SIX = cp -> 6;

    @Test
    void aShortLineIsCentredAndFits() {
        TextLayout.Layout layout = TextLayout.layout(List.of("AB"), SIX,
                TextLayout.Alignment.CENTER, 2, 1, 1);
        TextLayout.Line line = layout.lines().get(0);
        assertTrue(layout.fits());
        assertEquals(11, line.width());
        // (30 - 11) / 2 = 9 past the 1-pixel padding; one line of 8 rows centred in 14.
        assertEquals(10, line.x());
        assertEquals(4, line.y());
        assertEquals(2, line.glyphs().size());
    }

    @Test
    void glyphsPastThePaddedFaceAreCutAndTheLineOverflows() {
        TextLayout.Layout layout = TextLayout.layout(List.of("ABC"), SIX,
                TextLayout.Alignment.LEFT, 1, 1, 1);
        assertFalse(layout.fits());
        assertEquals(2, layout.lines().get(0).glyphs().size());
        assertEquals(TextLayout.columns(1, 1, SIX, 'A'), layout.lines().get(0).glyphs().size());
    }

    @Test
    void aLineSnappedToItsScaleStaysInsideThePadding() {
        // At scale 2 the 1-pixel padding falls between grid columns: the line starts at 2, not 0.
        TextLayout.Layout layout = TextLayout.layout(List.of("A"), SIX, 2,
                TextLayout.Alignment.LEFT, 1, 2, 1);
        assertTrue(layout.fits());
        assertEquals(2, layout.lines().get(0).x());
    }

    @Test
    void aLineBelowTheFaceIsDroppedWhole() {
        TextLayout.Layout layout = TextLayout.layout(List.of("A", "B"), SIX,
                TextLayout.Alignment.LEFT, 1, 1, 1);
        assertTrue(layout.lines().get(1).glyphs().isEmpty());
        assertTrue(layout.lines().get(1).overflow());
        assertEquals(1, TextLayout.rows(1, 1, 1));
    }

    @Test
    void aDoubledLineTakesTwiceTheRoomAndItsInset() {
        assertEquals(3, TextLayout.rows(2, 2, 0, 4));
        assertEquals(2, TextLayout.rows(2, 2, 0b1, 4));
        TextLayout.Line big = TextLayout.layout(List.of("A"), SIX, 1, 0b1,
                TextLayout.Alignment.LEFT, 2, 2, 1).lines().get(0);
        assertEquals(2, big.scale());
        assertEquals(2, big.x());
    }
}
