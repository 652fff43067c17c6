/*
 * Checks that cancelling a download-all leaves the stored crosswords as they were and brings back
 * the count of five pending.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;

import java.util.List;

public class DownloadCancelTest extends GameWindow {

    @Test
    public void cancelStopsTheDownloadBeforeAnythingIsInstalled() throws Exception {
        agreePrivacy();
        List<Integer> before = storedIds();
        tap("MENU_DOWNLOAD");
        waitShown(shows("5 \\(0\\.1 Мб\\)"));
        // Cancel while the progress dialog is still fading in, before the crosswords arrive.
        onGl(() -> {
            press(find(text("DWN_BTN")));
            press(find(text("BTN_CANCEL")));
            return null;
        });
        waitFor(() -> find(text("MODAL_DOWNLOAD_CAPTION")) == null);
        waitShown(shows("5 \\(0\\.1 Мб\\)"));
        assertEquals(before, storedIds());
    }

    /** A tap on the middle of the actor within the current frame. */
    private static void press(Actor actor) {
        // The centre's stage coordinates are turned into screen coordinates, since the input
        // processor takes screen positions, whose y axis libGDX runs downward.
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        stage().stageToScreenCoordinates(v);
        // A touchDown then a touchUp at the same point make a click for scene2d buttons.
        Gdx.input.getInputProcessor().touchDown((int) v.x, (int) v.y, 0, Input.Buttons.LEFT);
        Gdx.input.getInputProcessor().touchUp((int) v.x, (int) v.y, 0, Input.Buttons.LEFT);
    }
}
