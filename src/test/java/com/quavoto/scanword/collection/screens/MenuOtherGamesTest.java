package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertTrue;

import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.actors.ActorSprite;
import com.quavoto.scanword.collection.listeners.ActorButton3Listener;

import org.junit.Test;

/**
 * Checks that the picture button in the menu's corner opens the other-games screen.
 */
public class MenuOtherGamesTest extends GameWindow {

    @Test
    public void otherGamesOpensTheOtherGamesScreen() throws Exception {
        agreePrivacy();
        // The picture button in the corner: the menu's only sprite that takes taps.
        tap(waitShown(a -> a instanceof ActorSprite && a.getListeners().notEmpty()
                && a.getListeners().first() instanceof ActorButton3Listener));
        // The screen changes after the button's tap handling, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> game.getScreen() instanceof ScreenOtherGames);
        assertTrue(screen() instanceof ScreenOtherGames);
    }
}
