package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;

public class SettingsControlModeTest extends GameWindow {

    @Test
    public void hardModeTurnsOffTheEasyOptionsAndEasyModeBringsThemBack() throws Exception {
        agreePrivacy();
        tap("SETTINGS");
        tap("SETTINGS_CONTROLS");
        assertTrue(onGl(P::modeEasy));
        assertTrue(onGl(P::jumpEnabled));

        tap("CONTROL_MODE_HARD");
        assertEquals("1", onGl(() -> P.dbGetSettings(Settings.CONTROL_MODE)));
        assertFalse(onGl(P::modeEasy));
        assertFalse(onGl(P::jumpEnabled));
        // The easy options are greyed out and ignore taps.
        tap("VIBRATE");
        assertEquals("false", onGl(() -> P.dbGetSettings(Settings.VIBRATE)));

        tap("CONTROL_MODE_EASY");
        assertEquals("0", onGl(() -> P.dbGetSettings(Settings.CONTROL_MODE)));
        assertTrue(onGl(P::modeEasy));
        assertTrue(onGl(P::jumpEnabled));
    }
}
