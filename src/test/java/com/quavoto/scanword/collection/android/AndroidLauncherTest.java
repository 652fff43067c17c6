package com.quavoto.scanword.collection.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavoto.scanword.collection.enums.CellState;
import com.quavoto.scanword.collection.game.Cell;
import com.quavoto.scanword.collection.game.CrossDefinition;
import com.quavoto.scanword.collection.game.Word;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The launcher as the game's database: a crossword loaded through P is stored in the launcher's
 * SQLite database and read back with its cells and words.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void loadedCrossIsListedWithCellsAndWords() {
        Robolectric.buildActivity(AndroidLauncher.class).setup();

        P.loadCross(4242, "Проверка%%2x2%%#####%%[Д] [О] %%[#] [_] %%#####%%ДО;0-1_0-0_1-0;32;Жанна д'-...%%#####%%");

        CrossDefinition cross = null;
        for (CrossDefinition c : P.dbGetCrossNameList())
            if (c.id == 4242)
                cross = c;
        assertNotNull(cross);
        assertEquals("Проверка", cross.name);
        assertEquals(2, cross.col_count);
        assertEquals(2, cross.row_count);
        assertEquals(1, cross.word_count);

        Cell[][] cells = P.dbGetCells(cross);
        assertTrue(cells[0][0].toString().endsWith("real=Д"));
        assertTrue(cells[1][0].toString().endsWith("real=О"));
        assertEquals(CellState.CS_CAPTION, cells[0][1].state);
        assertNull(cells[1][1]);

        ArrayList<Word> words = P.dbGetWords(cross);
        assertEquals(1, words.size());
        assertEquals("ДО", words.get(0).getText());
        assertEquals("Жанна д'-...", words.get(0).getDefinition());
        assertEquals("0-1_0-0_1-0", words.get(0).getCellsString());
        assertEquals(32, words.get(0).number);
    }
}
