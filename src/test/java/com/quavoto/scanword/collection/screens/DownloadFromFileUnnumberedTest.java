/*
 * Feeds the file loader a JSON array holding one crossword whose title has no number sign. The
 * test expects the progress dialog to open and close with nothing stored.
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class DownloadFromFileUnnumberedTest extends GameWindow {

    @Test
    public void crosswordWithoutNumberClosesTheProgressAndInstallsNothing() throws Exception {
        agreePrivacy();
        List<Integer> before = storedIds();
        // A temp file lets the test write the bad text itself; the JVM removes it on exit.
        File file = File.createTempFile("scans", ".txt");
        file.deleteOnExit();
        // The title "Сканворд" carries no number, unlike "Сканворд №2001" in the scan-text test.
        Files.write(file.toPath(), "[\"Сканворд%%1x1%%#####%%[А] %%#####%%А;0-0;1;Буква%%#####%%\"]"
                .getBytes(StandardCharsets.UTF_8));
        tap("MENU_DOWNLOAD");
        tap("DWN_BTN_ADD");
        tap("DWN_BTN2");
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (pick[0] = shadowOf(launcher).getNextStartedActivityForResult()) != null);
        shadowOf(launcher).receiveResult(pick[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Both waits are needed: without this one, the next could pass before the dialog ever
        // opens.
        waitFor(() -> find(text("MODAL_DOWNLOAD_CAPTION")) != null);
        waitFor(() -> find(text("MODAL_DOWNLOAD_CAPTION")) == null);
        // The stored ids must match those held before the load.
        assertEquals(before, storedIds());
    }
}
