package com.quavoto.scanword.collection.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavoto.scanword.collection.android.AndroidLauncher;
import com.quavoto.scanword.collection.enums.CellState;
import com.quavoto.scanword.collection.game.Cell;
import com.quavoto.scanword.collection.game.CrossDefinition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The crossword text that built-in crosswords, downloads and files bring, stored through the launcher's
 * SQLite database and read back with its cells and words: a
 * good text with more rows than columns lands cell by cell, a broken one is refused whole.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadCrossTest {
    // "3x2": each grid line holds 3 cells, and there are 2 grid lines.
    private static final String GOOD = "Тест%%3x2%%#####%%[#] [Д] [А] %%[*] [О] [Р] %%#####%%ДА;1-0_2-0;1;Согласие%%#####%%";

    @Before
    public void startLauncher() {
        // The game registers the first launcher only: each test hands P its own.
        P.setDatabase(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
    }

    @Test
    public void goodTextIsStoredCellByCell() {
        assertTrue(P.loadCross(7001, GOOD));

        CrossDefinition cross = find(7001);
        assertEquals(3, cross.col_count);
        assertEquals(2, cross.row_count);
        Cell[][] cells = P.dbGetCells(cross);
        assertEquals(CellState.CS_CAPTION, cells[0][0].state);
        assertTrue(cells[1][0].toString().endsWith("real=Д"));
        assertTrue(cells[2][1].toString().endsWith("real=Р"));
        assertNull(cells[0][1]);
        assertEquals("1-0_2-0", P.dbGetWords(cross).get(0).getCellsString());
    }

    @Test
    public void brokenTextIsRefusedAndNothingIsStored() {
        String[] broken = {
                "<html><body>Bad Gateway</body></html>",
                GOOD.replace("3x2", "три на два"),
                GOOD.replace("[А] %%", "[А]%%"),
                GOOD.replace("[Д] [А] %%", "[Д] [А] [Б] %%"),
                GOOD.replace("ДА;1-0_2-0;1;Согласие", "ДА 1-0_2-0"),
                GOOD.replace(";Согласие", ";"),
        };
        for (String text : broken) {
            assertFalse(text, P.loadCross(7002, text));
            assertNull(text, find(7002));
            CrossDefinition cross = new CrossDefinition(7002, "", 3, 2);
            assertTrue(text, P.dbGetWords(cross).isEmpty());
            for (Cell[] column : P.dbGetCells(cross))
                for (Cell cell : column)
                    assertNull(text, cell);
        }
    }

    private static CrossDefinition find(int id) {
        for (CrossDefinition c : P.dbGetCrossNameList())
            if (c.id == id)
                return c;
        return null;
    }
}
