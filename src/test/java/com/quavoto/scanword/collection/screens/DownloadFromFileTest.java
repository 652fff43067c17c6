/*
 * Drives loading crosswords from a file. The add panel's button starts a document picker, and the
 * test answers it with a stub file's URI. It expects the file's two crosswords, ids 2002 and 2001,
 * to be stored.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class DownloadFromFileTest extends GameWindow {

    @Test
    public void loadFromFileInstallsTheCrosswordsOfThePickedFile() throws Exception {
        agreePrivacy();
        List<Integer> before = storedIds();
        tap("MENU_DOWNLOAD");
        tap("DWN_BTN_ADD");
        tap("DWN_BTN2");
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        // The picker is started later, so the test polls the launcher's shadow until a
        // started-for-result intent appears; the one-element array lets the lambda hand that
        // intent out.
        waitFor(() -> (pick[0] = shadowOf(launcher).getNextStartedActivityForResult()) != null);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick[0].intent.getAction());
        File file = new File("stubs/scans/load-from-file.txt").getAbsoluteFile();
        // Replying RESULT_OK to that same intent delivers the file as the picked document.
        shadowOf(launcher).receiveResult(pick[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Waiting for the progress dialog to appear first keeps the next wait from passing before
        // loading has begun.
        waitFor(() -> find(text("MODAL_DOWNLOAD_CAPTION")) != null);
        waitFor(() -> find(text("MODAL_DOWNLOAD_CAPTION")) == null);
        List<Integer> added = storedIds();
        added.removeAll(before);
        assertEquals(Arrays.asList(2002, 2001), added);
    }
}
