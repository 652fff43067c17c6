package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Input;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;

/**
 * The menu offers the last started crossword when it is built anew: on the next start, or, within
 * one run, after a palette change, which rebuilds every screen.
 */
public class MenuContinueLastGameTest extends GameScreenWindow {

    @Test
    public void yesOpensTheStartedCrossword() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        String started = onGl(() -> P.dbGetSettings(Settings.LAST_OPENED_SCAN));
        assertFalse(started.isEmpty());
        // A letter in a cell starts the crossword.
        tapOn(cell(0, 1));
        type("Г");
        assertEquals(started, onGl(() -> P.dbGetSettings(Settings.STARTED)));
        key(Input.Keys.BACK);
        key(Input.Keys.BACK);
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
        tap("MENU_RETURN");

        rebuildMenuWithAnotherPalette();
        tap("BTN_YES");
        waitFor(() -> game.getScreen() instanceof ScreenGame);
        assertEquals(started, onGl(() -> P.dbGetSettings(Settings.LAST_OPENED_SCAN)));
    }
}
