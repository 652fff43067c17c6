/*
 * Drives the download window against the default server. It reads the pending count, taps
 * download-all, and checks that five new ids, 1005 down to 1001, are stored and listed on the play
 * screen.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DownloadAllTest extends GameWindow {

    @Test
    public void downloadAllInstallsEveryNewCrossword() throws Exception {
        agreePrivacy();
        tap("MENU_DOWNLOAD");
        // The count label, five crosswords and their size, must show before the tap.
        waitShown(shows("5 \\(0\\.1 Мб\\)"));
        List<Integer> before = storedIds();
        tap("DWN_BTN");
        // When the last one is installed the dialog closes and the list is read again.
        waitShown(shows("0"));
        List<Integer> added = storedIds();
        // Removing the ids held before leaves only this download's additions.
        added.removeAll(before);
        assertEquals(Arrays.asList(1005, 1004, 1003, 1002, 1001), added);

        tap("MENU_RETURN");
        tap("MENU_PLAY");
        for (int id : new int[]{1001, 1002, 1003, 1004, 1005})
            waitShown(shows("Сканворд №" + id));
    }
}
