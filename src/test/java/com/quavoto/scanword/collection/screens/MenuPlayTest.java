/*
 * Checks that the menu's play button opens the crossword list.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertTrue;

import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;

public class MenuPlayTest extends GameWindow {

    @Test
    public void playOpensTheCrosswordList() throws Exception {
        agreePrivacy();
        tap("MENU_PLAY");
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
        // Confirms the current screen through the test's own screen() helper as well.
        assertTrue(screen() instanceof ScreenSelectCross);
    }
}
