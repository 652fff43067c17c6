/*
 * Checks that the win dialog's back button closes the dialog and leaves the very same solved board
 * on screen.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Screen;

import org.junit.Test;

public class GameWinBackTest extends GameScreenWindow {

    @Test
    public void backClosesTheWinDialogOverTheSolvedBoard() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        Screen solved = screen();
        solveFirstCross();

        // The button is awaited first, since the dialog appears only after the last word is
        // solved.
        tapOn(waitHud(text("WIN_BTN_BACK")));
        waitWinDialogClosed();
        assertSame(solved, screen());
    }
}
