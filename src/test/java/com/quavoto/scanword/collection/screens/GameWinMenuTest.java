package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.quavoto.scanword.collection.game.CrossDefinition;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;

/**
 * Checks that the win dialog's menu button opens the crossword list and that the solved crossword
 * is stored as done.
 */
public class GameWinMenuTest extends GameScreenWindow {

    @Test
    public void menuGoesToTheListWithTheCrosswordDone() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        solveFirstCross();

        tapOn(waitHud(text("WIN_BTN_MENU")));
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
        // Looks for crossword id 1 in the list; -1 means it was not found, which the assertion
        // then reports as a wrong value instead of throwing.
        int done = onGl(() -> {
            for (CrossDefinition cross : P.dbGetCrossNameList())
                if (cross.id == 1)
                    return cross.done;
            return -1;
        });
        assertEquals(1, done);
    }
}
