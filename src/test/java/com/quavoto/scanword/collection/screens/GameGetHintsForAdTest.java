/*
 * Checks that watching an ad from the hints dialog adds P.HINTS_FOR_AD hints, both in the stored
 * count and on the hints button.
 */
package com.quavoto.scanword.collection.screens;

import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Utils;

import org.junit.Test;

public class GameGetHintsForAdTest extends GameScreenWindow {

    @Test
    public void watchedAdAddsHints() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        // The count is read before the dialog opens, so the expected total is this start plus the
        // bonus.
        int hints = onGl(Utils::getHintCount);

        tapOn(waitHud(hintsButton(hints)));
        tapOn(waitHud(text("BTN_SHOW_AD")));
        // The reward can come later, so the count is polled rather than read once.
        waitFor(() -> Utils.getHintCount() == hints + P.HINTS_FOR_AD);
        tapOn(waitHud(text("BTN_CLOSE")));
        waitHud(hintsButton(hints + P.HINTS_FOR_AD));
    }
}
