package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.actors.ActorSprite;
import com.quavoto.scanword.collection.listeners.ActorButton3Listener;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;

/**
 * Checks that the store button of the first game on the other-games screen starts a view intent
 * for the market page of the package named by the SLC_PACKAGE_NAME string. The screen lists its
 * games with store buttons that all read "Google Play", so the test picks the one highest on the
 * stage.
 */
public class OtherGamesStorePageTest extends GameWindow {

    @Test
    public void storeButtonOpensTheGamesStorePage() throws Exception {
        agreePrivacy();
        tap(waitShown(a -> a instanceof ActorSprite && a.getListeners().notEmpty()
                && a.getListeners().first() instanceof ActorButton3Listener));
        // The caption is awaited so the game list, and with it the buttons, is laid out before the
        // search.
        waitShown(text("CWC_CAPTION"));
        // The store button of the first game listed: the higher of the two.
        Actor[] first = new Actor[1];
        // find serves only as a walk over every actor: the predicate always returns false, and the
        // highest button is kept in a one-slot array, since a lambda cannot assign a local
        // variable.
        onGl(() -> find(a -> {
            if (a instanceof TextButton && ((TextButton) a).getText().toString().trim().equals("Google Play")
                    && (first[0] == null || top(a) > top(first[0])))
                first[0] = a;
            return false;
        }));
        tap(first[0]);
        // The tap asks for an activity instead of drawing anything, so the result is read as the
        // started intent.
        Intent intent = startedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + P.getString("SLC_PACKAGE_NAME"), intent.getDataString());
    }

    /**
     * The stage y of the actor's local origin; stage y grows upward, so a larger value sits higher
     * on screen.
     */
    private static float top(Actor actor) {
        return actor.localToStageCoordinates(new Vector2()).y;
    }
}
