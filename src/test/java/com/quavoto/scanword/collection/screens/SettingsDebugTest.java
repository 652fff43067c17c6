package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.Debug;
import com.quavoto.scanword.collection.logic.P;

import org.junit.Test;

/**
 * Checks that ten taps on the app name and version under About open a debug dialog. Its
 * table-debug box sets Debug.TABLE_DEBUG, stores TABLE_DEBUG as "1", and makes the rebuilt
 * settings list draw its tables with debug lines.
 */
public class SettingsDebugTest extends GameWindow {

    @Test
    public void tenthTapOnTheVersionOpensTheDebugDialogWhoseTableSwitchWorks() throws Exception {
        agreePrivacy();
        tap("SETTINGS");
        tap("SETTINGS_ABOUT");
        // The version text is the app name and version joined by one space, matched exactly.
        String version = P.getAppName() + " " + P.getAppVersion();
        Actor versionText = waitShown(a -> a instanceof Label && ((Label) a).getText().toString().equals(version));
        // Ten taps on the same label open the dialog.
        for (int i = 0; i < 10; i++)
            tap(versionText);

        Actor label = waitShown(a -> a instanceof Label && ((Label) a).getText().toString().equals("Table debug mode"));
        // Its box sits on the same row, left of the label.
        tap(onGl(() -> find(a -> a instanceof CheckBox && a.getParent() == label.getParent()
                && Math.abs(a.getY() + P.MARGIN / 2f - label.getY()) < 1)));
        // The static flag is read directly, with no wait, after the tap.
        assertTrue(Debug.TABLE_DEBUG);
        assertEquals("1", onGl(() -> P.dbGetSettings(Settings.TABLE_DEBUG)));

        // Closed with back, the About page is left for the main list, built anew with table lines.
        key(Input.Keys.BACK);
        // The dialog is awaited until gone, so the second back press reaches the About page and
        // not the dialog.
        waitFor(() -> find(a -> a == label) == null);
        key(Input.Keys.BACK);
        // The palette entry marks the main settings list.
        waitShown(text("SETTINGS_PALETTE"));
        // Any table on show with debug on proves the rebuilt list took the flag.
        assertNotNull(onGl(() -> find(a -> a instanceof Table && a.getDebug())));
    }
}
