/*
 * Checks that the menu's settings button opens the settings screen.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertTrue;

import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;

public class MenuSettingsTest extends GameWindow {

    @Test
    public void settingsOpensTheSettingsScreen() throws Exception {
        agreePrivacy();
        tap("SETTINGS");
        waitFor(() -> game.getScreen() instanceof ScreenSettings);
        // Confirms the current screen through the test's own screen() helper as well.
        assertTrue(screen() instanceof ScreenSettings);
    }
}
