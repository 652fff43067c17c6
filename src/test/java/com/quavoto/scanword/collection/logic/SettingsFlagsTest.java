/*
 * Checks under Robolectric how stored setting strings turn into the game's control flags. Each
 * test writes settings with P.dbAddSettings, calls P.updateControl, and only then asserts on the
 * flag getters. Control mode "0" passes the four stored options through as written. Mode "1" turns
 * them all off whatever is stored. An empty database reads as easy mode with every option off. A
 * last test checks that reduceHints subtracts from the stored hint count.
 */
package com.quavoto.scanword.collection.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavoto.scanword.collection.android.AndroidLauncher;
import com.quavoto.scanword.collection.enums.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The control flags P gives the game, from the settings stored in the launcher's database, and the
 * hint count P spends there.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFlagsTest {

    @Before
    public void startLauncher() {
        // The game object, made once per process, keeps the first launcher as P's database: each
        // test takes the database of its own launcher, a fresh one.
        P.setDatabase(Robolectric.buildActivity(AndroidLauncher.class).setup().get());
    }

    @Test
    public void easyModePassesTheStoredOptionsOn() {
        // Mode is stored as the string "0", which the test expects to read as easy mode.
        P.dbAddSettings(Settings.CONTROL_MODE, "0");
        store("true");
        // Every round of writes is followed by updateControl before any assertion, so the flags
        // are checked as of that call.
        P.updateControl();
        assertTrue(P.modeEasy());
        assertTrue(P.vibrateEnabled());
        assertTrue(P.jumpEnabled());
        assertTrue(P.closeKeyboardOnSuccess());
        assertTrue(P.disableCaptionsEnabled());

        // Same mode, with the options rewritten as "false": the flags must follow the new stored
        // strings, not the earlier ones.
        store("false");
        P.updateControl();
        assertFalse(P.vibrateEnabled());
        assertFalse(P.jumpEnabled());
        assertFalse(P.closeKeyboardOnSuccess());
        assertFalse(P.disableCaptionsEnabled());
    }

    @Test
    public void hardModeTurnsEveryOptionOff() {
        // Mode "1" with every option stored as "true" must still give all four off, so the mode
        // overrides what is stored.
        P.dbAddSettings(Settings.CONTROL_MODE, "1");
        store("true");
        P.updateControl();
        assertFalse(P.modeEasy());
        assertFalse(P.vibrateEnabled());
        assertFalse(P.jumpEnabled());
        assertFalse(P.closeKeyboardOnSuccess());
        assertFalse(P.disableCaptionsEnabled());
    }

    @Test
    public void nothingStoredReadsAsEasyModeWithTheOptionsOff() {
        // This test's fresh database holds no settings at all.
        P.updateControl();
        assertTrue(P.modeEasy());
        assertFalse(P.vibrateEnabled());
        assertFalse(P.jumpEnabled());
        assertFalse(P.closeKeyboardOnSuccess());
        assertFalse(P.disableCaptionsEnabled());
    }

    @Test
    public void reduceHintsSpendsFromTheStoredCount() {
        P.dbAddSettings(Settings.HINT_COUNT, "5");
        // Worked number: stored "5", spend 2, and "3" is read back, still as a decimal string.
        P.reduceHints(2);
        assertEquals("3", P.dbGetSettings(Settings.HINT_COUNT));
    }

    /**
     * Writes one value to all four option settings, so each test flips them together.
     */
    private static void store(String value) {
        P.dbAddSettings(Settings.VIBRATE, value);
        P.dbAddSettings(Settings.JUMP, value);
        P.dbAddSettings(Settings.CLOSE_KEYBOARD, value);
        P.dbAddSettings(Settings.DISABLE_CAPTIONS, value);
    }
}
