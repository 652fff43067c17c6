/*
 * Checks that the back key, pressed while the win dialog shows, closes the dialog and leaves the
 * same solved board on screen.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;

import org.junit.Test;

public class GameWinBackKeyTest extends GameScreenWindow {

    @Test
    public void backKeyClosesTheWinDialogOverTheSolvedBoard() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        // The screen object is kept so assertSame proves the board stays on screen and is not
        // built anew.
        Screen solved = screen();
        solveFirstCross();

        waitHud(text("WIN_BTN_BACK"));
        key(Input.Keys.BACK);
        waitWinDialogClosed();
        assertSame(solved, screen());
    }
}
