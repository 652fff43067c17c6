/*
 * Checks the slow download from the add panel. It must store the same five new ids as
 * download-all, in the same order, and bring the pending count to zero.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DownloadSlowTest extends GameWindow {

    @Test
    public void slowDownloadInstallsThemOneByOne() throws Exception {
        agreePrivacy();
        tap("MENU_DOWNLOAD");
        waitShown(shows("5 \\(0\\.1 Мб\\)"));
        List<Integer> before = storedIds();
        tap("DWN_BTN_ADD");
        tap("DWN_BTN_SLOW");
        waitShown(shows("0"));
        List<Integer> added = storedIds();
        // Only this download's additions remain once the earlier ids are removed.
        added.removeAll(before);
        assertEquals(Arrays.asList(1005, 1004, 1003, 1002, 1001), added);
    }
}
