/*
 * Checks that choosing to continue a started crossword whose id matches no stored crossword leaves
 * the menu usable, so Play opens the crossword list.
 */
package com.quavoto.scanword.collection.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;

/** The started crossword that the menu offers is no longer stored: the menu comes back. */
public class MenuContinueUnknownGameTest extends GameWindow {

    @Test
    public void yesWithAnUnknownCrosswordShowsTheMenuAgain() throws Exception {
        agreePrivacy();
        onGl(() -> {
            // Id "999" is set straight into the STARTED setting; the test stores no crossword with
            // that id.
            P.dbAddSettings(Settings.STARTED, "999");
            return null;
        });
        // The menu offers the started crossword only when it is built anew, so a palette change
        // rebuilds it here.
        rebuildMenuWithAnotherPalette();
        tap("BTN_YES");
        // The wait ends only when the continue prompt is gone, no actor has running actions, and
        // Play's parent is fully opaque, so the tap that follows lands on a settled menu.
        waitFor(() -> {
            Actor play = find(text("MENU_PLAY"));
            return find(text("CONTINUE")) == null && find(Actor::hasActions) == null
                    && play != null && play.getParent().getColor().a == 1;
        });
        tap("MENU_PLAY");
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
    }
}
