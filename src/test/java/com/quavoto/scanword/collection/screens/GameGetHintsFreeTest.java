/*
 * Checks that the free-hints button adds P.HINTS_FREE to the hint count and that the hints button
 * shows the new total.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Utils;

import org.junit.Test;

public class GameGetHintsFreeTest extends GameScreenWindow {

    @Test
    public void freeHintsAreAdded() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        int hints = onGl(Utils::getHintCount);

        tapOn(waitHud(hintsButton(hints)));
        tapOn(waitHud(text("BTN_GET_FREE")));
        // Unlike the ad reward, the count is asserted right after the tap, so the free hints are
        // expected at once.
        assertEquals(hints + P.HINTS_FREE, (int) onGl(Utils::getHintCount));
        waitHud(hintsButton(hints + P.HINTS_FREE));
    }
}
