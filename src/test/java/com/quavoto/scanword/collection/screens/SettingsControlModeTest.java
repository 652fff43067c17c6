package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.utils.SnapshotArray;
import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;

/**
 * Checks the two control modes in settings. Hard mode turns off the easy options and ignores taps
 * on them; easy mode brings them back. A tap on the mode's label or on an unchecked circle
 * switches the mode, while a tap on the checked circle changes nothing. The stored CONTROL_MODE
 * value is "0" for easy and "1" for hard.
 */
public class SettingsControlModeTest extends GameWindow {

    @Test
    public void hardModeTurnsOffTheEasyOptionsAndEasyModeBringsThemBack() throws Exception {
        agreePrivacy();
        tap("SETTINGS");
        tap("SETTINGS_CONTROLS");
        // The settings start in easy mode with jump on.
        assertTrue(onGl(P::modeEasy));
        assertTrue(onGl(P::jumpEnabled));

        tap(circle("CONTROL_MODE_HARD"));
        assertEquals("1", onGl(() -> P.dbGetSettings(Settings.CONTROL_MODE)));
        assertFalse(onGl(P::modeEasy));
        assertFalse(onGl(P::jumpEnabled));
        // After the switch the easy circle is unchecked and the hard one checked.
        assertChecked(false, true);
        // A tap on the checked circle leaves the mode and the circles as they were.
        tap(circle("CONTROL_MODE_HARD"));
        assertEquals("1", onGl(() -> P.dbGetSettings(Settings.CONTROL_MODE)));
        assertChecked(false, true);
        // The easy options are greyed out and ignore taps.
        tap("VIBRATE");
        // VIBRATE stays at its first-start value, "false", since the tap is ignored in hard mode.
        assertEquals("false", onGl(() -> P.dbGetSettings(Settings.VIBRATE)));

        // The label is tapped here, not the circle, so the label also switches the mode.
        tap("CONTROL_MODE_EASY");
        assertEquals("0", onGl(() -> P.dbGetSettings(Settings.CONTROL_MODE)));
        assertTrue(onGl(P::modeEasy));
        assertTrue(onGl(P::jumpEnabled));
        assertChecked(true, false);

        // The mode goes back to hard by its label, then the unchecked easy circle is tapped to
        // show that an unchecked circle switches it.
        tap("CONTROL_MODE_HARD");
        tap(circle("CONTROL_MODE_EASY"));
        assertEquals("0", onGl(() -> P.dbGetSettings(Settings.CONTROL_MODE)));
        assertChecked(true, false);
    }

    /** The radio circle in the label's row. */
    private CheckBox circle(String key) throws Exception {
        Actor label = waitShown(text(key));
        return onGl(() -> {
            SnapshotArray<Actor> row = label.getParent().getChildren();
            // The circle must be the next child after the label in their parent; a change to that
            // row's order breaks this lookup.
            return (CheckBox) row.get(row.indexOf(label, true) + 1);
        });
    }

    /**
     * Reads both circles fresh each time, so each assertion checks the current row and not a stale
     * actor.
     */
    private void assertChecked(boolean easy, boolean hard) throws Exception {
        assertEquals(easy, circle("CONTROL_MODE_EASY").isChecked());
        assertEquals(hard, circle("CONTROL_MODE_HARD").isChecked());
    }
}
