package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Screen;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;

/**
 * Checks that the win dialog's next button opens another crossword board and that the last opened
 * crossword becomes the next unfinished one.
 */
public class GameWinNextTest extends GameScreenWindow {

    @Test
    public void nextOpensTheNextUnfinishedCrossword() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        Screen solved = screen();
        solveFirstCross();

        tapOn(waitHud(text("WIN_BTN_NEXT")));
        // The solved board is itself a ScreenGame, so the wait also needs a different screen
        // object to be sure the new board has come up.
        waitFor(() -> game.getScreen() instanceof ScreenGame && game.getScreen() != solved);
        // The list runs newest first, so the next unfinished crossword is the last built-in one.
        assertEquals("3", onGl(() -> P.dbGetSettings(Settings.LAST_OPENED_SCAN)));
    }
}
