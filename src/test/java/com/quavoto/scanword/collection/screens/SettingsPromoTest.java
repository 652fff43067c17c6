/*
 * Taps the version caption on the About page ten times to open a code field, types a code and
 * confirms, then expects the refusal message. It also checks that no promo failure was logged and
 * that neither the debug flag nor the PROMO setting records a promo as applied.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.Debug;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SettingsPromoTest extends GameWindow {

    @Test
    public void tenthTapOnTheAboutCaptionAsksForACodeThatTheServerRefuses() throws Exception {
        agreePrivacy();
        tap("SETTINGS");
        tap("SETTINGS_ABOUT");
        Actor caption = waitShown(text("APP_VERSION_CAPTION"));
        for (int i = 0; i < 10; i++)
            tap(caption);

        // Tapping the field gives it keyboard focus, so the keys typed on the stage below reach
        // it.
        tap(waitShown(a -> a instanceof TextField));
        onGl(() -> {
            for (char c : "SALE2024".toCharArray())
                stage().keyTyped(c);
            return null;
        });
        tap("BTN_OK");

        waitShown(text("PROMO_NOT_ACCEPTED"));
        // The server answered: no request failed.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("use_promo")));
        assertFalse(Debug.PROMO_IS_APPLIED);
        // A stored PROMO of "1" would mean the code was accepted.
        assertNotEquals("1", onGl(() -> P.dbGetSettings(Settings.PROMO)));
    }
}
