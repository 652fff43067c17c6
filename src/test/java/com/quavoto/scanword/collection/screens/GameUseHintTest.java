/*
 * Checks that using a hint on a selected cell fills in that cell's letter, lowers the hint count
 * by exactly one, and that the HUD shows the new count.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

import org.junit.Test;

public class GameUseHintTest extends GameScreenWindow {

    @Test
    public void hintOpensTheLetterAndCostsOne() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        // The count is read before the hint so the expected value after it is this number minus
        // one.
        int hints = onGl(Utils::getHintCount);
        tapOn(cell(0, 1));

        tapOn(imageButton(TM.getInstance().hint));
        assertEquals("Г", letter(0, 1));
        assertEquals(hints - 1, (int) onGl(Utils::getHintCount));
        // The HUD button is awaited, not only the stored count, since the label may change a frame
        // later.
        waitHud(hintsButton(hints - 1));
    }
}
