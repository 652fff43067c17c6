/*
 * Checks the order of BACK on the game screen: the first press only hides the keyboard a cell tap
 * opened, and the second leaves for the crossword list.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.Test;

public class GameBackTest extends GameScreenWindow {

    @Test
    public void backClosesTheKeyboardThenReturnsToTheList() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        tapOn(cell(1, 1));

        key(Input.Keys.BACK);
        assertFalse(keyboardShown());
        assertTrue(screen() instanceof ScreenGame);

        key(Input.Keys.BACK);
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
    }
}
