/*
 * With the hint count set to zero, the hint key must leave the tapped cell empty, keep the count
 * at zero and show the NO_HINTS toast.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GameNoHintsLeftTest extends GameScreenWindow {

    @Test
    public void withNoHintsLeftTheHintKeyOpensNothing() throws Exception {
        agreePrivacy();
        // The zero count is written on the GL thread before the crossword opens.
        onGl(() -> {
            P.dbAddSettings(Settings.HINT_COUNT, "0");
            return null;
        });
        openCross("Сканворд №1");
        tapOn(cell(0, 1));

        tapOn(imageButton(TM.getInstance().hint));
        assertEquals("", letter(0, 1));
        assertEquals(0, (int) onGl(Utils::getHintCount));
        // The main looper is given time before the latest toast is read.
        idleMain(50);
        assertEquals(P.getString("NO_HINTS"), ShadowToast.getTextOfLatestToast());
    }
}
