/*
 * Checks that the small close button on the keyboard hides the keyboard a cell tap has opened.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavoto.scanword.collection.logic.TM;

import org.junit.Test;

public class GameCloseKeyboardTest extends GameScreenWindow {

    @Test
    public void closeKeyHidesTheKeyboard() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        tapOn(cell(1, 1));
        assertTrue(keyboardShown());

        // The button is found by the TM texture region it draws.
        tapOn(imageButton(TM.getInstance().small_btn_close));
        assertFalse(keyboardShown());
    }
}
