/*
 * Checks that the menu's download button opens the download screen.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertTrue;

import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;

public class MenuDownloadTest extends GameWindow {

    @Test
    public void downloadOpensTheDownloadScreen() throws Exception {
        agreePrivacy();
        tap("MENU_DOWNLOAD");
        waitFor(() -> game.getScreen() instanceof ScreenDownload);
        // Confirms the current screen through the test's own screen() helper as well.
        assertTrue(screen() instanceof ScreenDownload);
    }
}
