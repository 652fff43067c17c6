package com.quavoto.scanword.collection.screens;

import com.badlogic.gdx.Input;
import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;

/**
 * Checks that the crossword list goes back to the menu both by its return button and by the back
 * key.
 */
public class SelectCrossBackTest extends GameWindow {

    @Test
    public void backButtonAndBackKeyReturnToTheMenu() throws Exception {
        agreePrivacy();
        tap("MENU_PLAY");
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
        tap("MENU_RETURN");
        waitFor(() -> game.getScreen() instanceof ScreenMenu);

        // The list is opened a second time to try the back key on a new visit.
        tap("MENU_PLAY");
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
        // The return button is awaited so the list is laid out and ready before the key press.
        waitShown(text("MENU_RETURN"));
        key(Input.Keys.BACK);
        waitFor(() -> game.getScreen() instanceof ScreenMenu);
    }
}
