package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;

/**
 * Checks pinch zoom and double-tap reset on the crossword board. Both go through the board
 * camera's zoom, and each change is also stored as the SCALE_FLOAT setting, kept as a string.
 */
public class GameZoomTest extends GameScreenWindow {

    @Test
    public void pinchZoomsTheBoardAndDoubleTapResetsIt() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        // The camera is read once here; later assertions see the zoom through this same object.
        OrthographicCamera camera = (OrthographicCamera) board.getCamera();
        assertEquals(1f, camera.zoom, 0f);

        // Two fingers 100 px apart spread to 200 px: the board shows twice as large.
        onGl(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            // Pointer 0 stays at x 200 while pointer 1 goes from x 300 to 400, so the gap grows
            // from 100 to 200 px.
            input.touchDown(200, 400, 0, Input.Buttons.LEFT);
            input.touchDown(300, 400, 1, Input.Buttons.LEFT);
            input.touchDragged(400, 400, 1);
            input.touchUp(400, 400, 1, Input.Buttons.LEFT);
            input.touchUp(200, 400, 0, Input.Buttons.LEFT);
            return null;
        });
        // Two frames pass so the gesture has been handled before the zoom is read.
        frames(2);
        // Camera zoom is the inverse of scale, so doubling the size gives 1 / 2 = 0.5.
        assertEquals(0.5f, camera.zoom, 0.001f);
        assertEquals(0.5f, Float.parseFloat(onGl(() -> P.dbGetSettings(Settings.SCALE_FLOAT))), 0.001f);

        // Two taps on the same cell make the double tap that puts the zoom back to 1.
        tapOn(cell(2, 2));
        tapOn(cell(2, 2));
        assertEquals(1f, camera.zoom, 0f);
        assertEquals(1f, Float.parseFloat(onGl(() -> P.dbGetSettings(Settings.SCALE_FLOAT))), 0f);
    }
}
