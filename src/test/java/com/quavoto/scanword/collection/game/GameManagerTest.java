/*
 * Checks GameManager's rules by driving it directly, without a screen: each test opens the first
 * built-in crossword through open(), taps cells and presses keys, then reads the counters on the
 * CrossDefinition, the cells' state and the stored hints. The before method gives P a fresh
 * launcher database and the built-in crosswords, so no test sees another's progress.
 */
package com.quavoto.scanword.collection.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavoto.scanword.collection.android.AndroidLauncher;
import com.quavoto.scanword.collection.enums.CustomKey;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.interfaces.IUIEvents;
import com.quavoto.scanword.collection.logic.InitialScans;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The game's rules on the first built-in crossword (5x4, captions in row 0 and column 0):
 * ГОРОД (1) fills row 1, ОКО (2), РОМ (3), ОСА (4) and ДАР (5) run down columns 1 to 4,
 * КОСА (6) and ОМАР (7) fill rows 2 and 3 from column 1.
 */
@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {
    private CrossDefinition cross;
    private GameManager gm;
    private final ArrayList<Long> wins = new ArrayList<>();

    @Before
    public void storeTheBuiltInCrosswords() {
        // The game object, and P's bridges with it, is made once per JVM: each test's launcher
        // brings its own fresh database.
        P.setDatabase(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
        // The client size matches the 480x800 window that GameWindow opens for the game.
        P.CLIENT_WIDTH = 480;
        P.CLIENT_HEIGHT = 800;
        InitialScans.loadInitialScanwords();
        P.dbAddSettings(Settings.JUMP, "false");
    }

    /** Opens the first crossword in the mode given, as the game screen does. */
    private void open(boolean easy, boolean oldNextWordMode) {
        // Easy mode keeps a solved word against BACK and hard mode lets BACK erase it;
        // oldNextWordMode picks whether next and previous follow the crossing word or the word
        // numbers.
        Utils.setModeEasy(easy);
        P.updateControl();
        P.updateNextWordOldMode(oldNextWordMode);
        for (CrossDefinition c : P.dbGetCrossNameList())
            if (c.id == 1)
                cross = c;
        // The two overrides do nothing, so no stage is filled and no jump to the current word
        // takes place.
        gm = new GameManager() {
            @Override
            public void addCellsOnStage(Cell[][] cells, Integer columns, Integer rows) {
            }

            @Override
            public void jumpToCurrentWord() {
            }
        };
        gm.setGameListener(new IUIEvents() {
            public void vibrate() {
            }

            public void updateProgress(int totalWords, int solvedWords) {
            }

            public void hideKeyboardOnSuccess() {
            }

            // Each call adds its total time, so wins are counted by the list's size.
            public void win(Long totalTime) {
                wins.add(totalTime);
            }

            public void useHint() {
            }
        });
        gm.init(cross);
    }

    /** Taps the cell, then the keys. */
    private void type(int col, int row, String letters) {
        // Cells are indexed column first, and each letter becomes a key name: "ОКО" presses KEY_О,
        // KEY_К, KEY_О.
        gm.clickCell(gm.cells[col][row]);
        for (char c : letters.toCharArray())
            gm.pressLetter(CustomKey.valueOf("KEY_" + c));
    }

    /**
     * Finds the selected word by matching the caption, the definition plus the length in brackets,
     * such as "(3)" for ОКО; returns null when no word matches.
     */
    private String selected() {
        for (Word w : gm.getWords())
            if (gm.getSelectedCaption().equals(w.getDefinition() + " (" + w.getCells().size() + ")"))
                return w.getText();
        return null;
    }

    @Test
    public void rightWordIsKeptInEasyMode() {
        open(true, true);
        type(1, 1, "ОКО");
        assertEquals(1, cross.word_resolved);
        assertTrue(gm.cells[1][3].isRight());

        gm.pressLetter(CustomKey.KEY_BACK);
        assertEquals("О", gm.cells[1][3].getWrittenValue());
        assertEquals(1, cross.word_resolved);
    }

    @Test
    public void rightWordCanBeErasedInHardMode() {
        open(false, true);
        type(1, 1, "ОКО");
        assertEquals(1, cross.word_resolved);

        // BACK erases column 1 row 3, and that one letter unsolves ОКО and clears the right mark
        // on its cells.
        gm.pressLetter(CustomKey.KEY_BACK);
        assertEquals("", gm.cells[1][3].getWrittenValue());
        assertEquals(0, cross.word_resolved);
        assertFalse(gm.cells[1][1].isRight());
    }

    @Test
    public void backOnAnEmptyCellUnsolvesTheCrossingWordOfTheLetterItErases() {
        open(false, true);
        type(1, 1, "ОКО");
        // Column 2 row 3 lies in both РОМ and ОМАР; the second click on the same cell selects
        // ОМАР.
        gm.clickCell(gm.cells[2][3]);
        gm.clickCell(gm.cells[2][3]);
        assertEquals("ОМАР", selected());

        // The cell is empty, so BACK erases the letter before it in ОМАР, at column 1 row 3, which
        // is also ОКО's last letter.
        gm.pressLetter(CustomKey.KEY_BACK);
        assertEquals("", gm.cells[1][3].getWrittenValue());
        assertEquals(0, cross.word_resolved);
        assertFalse(gm.cells[1][1].isRight());
    }

    @Test
    public void wrongLetterLeavesTheWordUnsolvedUntilPutRight() {
        open(true, true);
        // ОКА puts А where ОКО needs О; pressing О then writes over that same cell.
        type(1, 1, "ОКА");
        assertEquals(0, cross.word_resolved);
        assertFalse(gm.cells[1][1].isRight());

        gm.pressLetter(CustomKey.KEY_О);
        assertEquals("О", gm.cells[1][3].getWrittenValue());
        assertEquals(1, cross.word_resolved);
    }

    @Test
    public void hintOpensTheSelectedLetterForOneHint() {
        open(true, true);
        int hints = Utils.getHintCount();
        gm.clickCell(gm.cells[0][1]);
        assertTrue(gm.canOpenCell());

        // One hint writes the right letter Г, moves the selection to column 1 and marks the stored
        // cell as opened by a hint.
        gm.openCell();
        assertEquals("Г", gm.cells[0][1].getWrittenValue());
        assertEquals(hints - 1, (int) Utils.getHintCount());
        assertEquals(1, gm.getSelectedCellCol());
        assertTrue(P.dbGetCells(cross)[0][1].getRightHint());

        // An opened letter takes no second hint.
        gm.clickCell(gm.cells[0][1]);
        assertFalse(gm.canOpenCell());
    }

    @Test
    public void nextAndPreviousFollowTheWordNumbersSkippingSolvedWords() {
        open(true, false);
        type(3, 1, "ОСА");
        gm.clickCell(gm.cells[1][1]);
        assertEquals("ОКО", selected());

        // With ОСА (4) solved the order is ОКО (2), РОМ (3), ДАР (5), back to РОМ, ОКО and ГОРОД
        // (1); one more step back wraps to ОМАР (7), and next wraps from there to ГОРОД.
        gm.selectNextWord();
        assertEquals("РОМ", selected());
        gm.selectNextWord();
        assertEquals("ДАР", selected());
        gm.selectPrevWord();
        assertEquals("РОМ", selected());
        gm.selectPrevWord();
        gm.selectPrevWord();
        assertEquals("ГОРОД", selected());
        gm.selectPrevWord();
        assertEquals("ОМАР", selected());
        gm.selectNextWord();
        assertEquals("ГОРОД", selected());
    }

    @Test
    public void oldModeNextTakesTheWordCrossingTheCursor() {
        open(true, true);
        gm.clickCell(gm.cells[1][1]);
        assertEquals("ОКО", selected());

        // ГОРОД crosses ОКО at the cursor, column 1 row 1.
        gm.selectNextWord();
        assertEquals("ГОРОД", selected());
        // ОКО, the word just left, is passed over at the next crossing.
        gm.selectNextWord();
        assertEquals("РОМ", selected());
        // No new word crosses РОМ up to the cursor: previous goes by number.
        gm.selectPrevWord();
        assertEquals("ОКО", selected());
    }

    @Test
    public void playingTimeIsCountedOnceWhenTheTimerStopsTwice() throws InterruptedException {
        open(true, true);
        // After 1100 ms the stored time reads 1, and the second stop leaves it there.
        Thread.sleep(1100);
        // The menu button stops the timer, and so does the screen's hide right after it.
        gm.timerStop();
        gm.timerStop();
        assertEquals(1L, (long) cross.time);
    }

    @Test
    public void lastRightLetterWinsOnce() {
        open(true, true);
        int hints = Utils.getHintCount();
        // All is typed right but column 4 row 3, the last letter of both ОМАР and ДАР, so two
        // words stay unsolved.
        type(0, 1, "ГОРОД");
        type(1, 2, "КОСА");
        type(1, 3, "ОМАТ");
        assertTrue(wins.isEmpty());
        assertEquals(0, cross.done);

        // This one letter solves ОМАР and ДАР together, so all 7 words are solved, and the win
        // adds P.HINTS_AFTER_WIN hints and marks the stored crossword done.
        gm.pressLetter(CustomKey.KEY_Р);
        assertEquals(1, wins.size());
        assertEquals(7, cross.word_resolved);
        assertEquals(hints + P.HINTS_AFTER_WIN, (int) Utils.getHintCount());
        for (CrossDefinition c : P.dbGetCrossNameList())
            if (c.id == 1)
                assertEquals(1, c.done);

        // In easy mode BACK keeps the right letter, and win is not called a second time.
        gm.pressLetter(CustomKey.KEY_BACK);
        assertEquals("Р", gm.cells[4][3].getWrittenValue());
        assertEquals(1, wins.size());
    }
}
