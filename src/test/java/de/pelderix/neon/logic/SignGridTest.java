/*
 * Signs joining and splitting on the grid: the merge picks the largest exact rectangle within the
 * limits, keeps the survivor's controller, and a removal splits the rest into rectangles with an heir.
 */
package de.pelderix.neon.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelderix.neon.logic.SignGrid.Cell;
import de.pelderix.neon.logic.SignGrid.Rect;

import org.junit.jupiter.api.Test;

class SignGridTest {

    @Test
    void partsSideBySideJoinIntoOneRectangleKeepingTheFirstController() {
        SignGrid grid = new SignGrid(3, 2);
        grid.place(new Cell(0, 0));
        grid.place(new Cell(1, 0));
        SignGrid.Placed placed = grid.place(new Cell(2, 0));
        assertEquals(new Rect(0, 0, 3, 1), placed.sign().rect());
        assertEquals(new Cell(0, 0), placed.sign().controller());
        assertEquals(1, grid.signs().size());
        // A 4th part in the row would be over the width limit, so it stands alone.
        assertEquals(new Rect(3, 0, 1, 1), grid.place(new Cell(3, 0)).sign().rect());
        assertThrows(IllegalArgumentException.class, () -> grid.place(new Cell(0, 0)));
    }

    @Test
    void aPartThatWouldLeaveAHoleDoesNotJoin() {
        SignGrid grid = new SignGrid(4, 4);
        grid.place(new Cell(0, 0));
        grid.place(new Cell(1, 0));
        // (1,1) beside the 2x1 sign above would make an L, not a rectangle.
        assertEquals(new Rect(1, 1, 1, 1), grid.place(new Cell(1, 1)).sign().rect());
        // (0,1) now completes the 2x2 out of both signs.
        SignGrid.Placed square = grid.place(new Cell(0, 1));
        assertEquals(new Rect(0, 0, 2, 2), square.sign().rect());
        assertEquals(1, square.absorbed().size());
    }

    @Test
    void removingAPartSplitsTheRestAndTheControllerPieceIsHeir() {
        SignGrid grid = new SignGrid(3, 1);
        for (int x = 0; x < 3; x++) grid.place(new Cell(x, 0));
        SignGrid.Broken broken = grid.remove(new Cell(1, 0)).orElseThrow();
        assertEquals(2, broken.pieces().size());
        assertEquals(new Cell(0, 0), broken.heir().orElseThrow().controller());
        assertEquals(new Cell(2, 0), grid.signAt(new Cell(2, 0)).orElseThrow().controller());
        assertTrue(grid.remove(new Cell(1, 0)).isEmpty());
    }

    @Test
    void removingTheControllerHandsTheSignToTheLargestPiece() {
        SignGrid grid = new SignGrid(3, 1);
        for (int x = 0; x < 3; x++) grid.place(new Cell(x, 0));
        SignGrid.Broken broken = grid.remove(new Cell(0, 0)).orElseThrow();
        SignGrid.Sign heir = broken.heir().orElseThrow();
        assertEquals(new Rect(1, 0, 2, 1), heir.rect());
        assertEquals(new Cell(1, 0), heir.controller());
    }
}
