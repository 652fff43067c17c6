package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertTrue;

import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.actors.ActorSprite;
import com.quavoto.scanword.collection.listeners.ActorButton3Listener;

import org.junit.Test;

/**
 * Checks that the return button on the other-games screen brings the menu back.
 */
public class OtherGamesBackTest extends GameWindow {

    @Test
    public void backReturnsToTheMenu() throws Exception {
        agreePrivacy();
        // The same match as the menu's corner picture button: a sprite whose first listener is an
        // ActorButton3Listener.
        tap(waitShown(a -> a instanceof ActorSprite && a.getListeners().notEmpty()
                && a.getListeners().first() instanceof ActorButton3Listener));
        waitFor(() -> game.getScreen() instanceof ScreenOtherGames);
        // The return button shares its key with the crossword list's return button.
        tap("MENU_RETURN");
        waitFor(() -> game.getScreen() instanceof ScreenMenu);
        assertTrue(screen() instanceof ScreenMenu);
    }
}
