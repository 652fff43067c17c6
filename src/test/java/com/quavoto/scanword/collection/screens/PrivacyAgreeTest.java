/*
 * Checks that agreeing to the privacy form hides it and stores PRIVACY_SHOWN as "1", so the form
 * is not asked for again.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.Utils;

import org.junit.Test;

public class PrivacyAgreeTest extends GameWindow {

    @Test
    public void agreeStoresTheConsentSoTheFormDoesNotComeBack() throws Exception {
        // Unlike the other tests, this one does not call agreePrivacy first, so the form is still
        // on screen to tap.
        tap("BTN_PRIVACY");
        // Both conditions are awaited, since the form may close before the setting is written or
        // the other way round.
        waitFor(() -> find(text("BTN_PRIVACY")) == null && "1".equals(P.dbGetSettings(Settings.PRIVACY_SHOWN)));
        assertEquals("1", onGl(() -> P.dbGetSettings(Settings.PRIVACY_SHOWN)));
        // What the next start asks before it shows the form.
        assertFalse(onGl(Utils::needToShowPrivacy));
    }
}
