/*
 * Runs the connection check twice. Against the working server it shows the OK text. After the
 * address is pointed at a dead port, the failure report can be sent out through a mailto intent.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;

public class DownloadTestConnectionTest extends GameWindow {

    @Test
    public void testConnectionSaysOkAndAFailureCanBeReported() throws Exception {
        agreePrivacy();
        tap("MENU_DOWNLOAD");
        tap("DOWNLOAD_CHECK");
        waitShown(text("TEST_CONNECTION_OK"));
        // BACK closes the check dialog, and the wait makes sure its caption is gone before the
        // second check.
        key(Input.Keys.BACK);
        waitFor(() -> find(text("TEST_CAPTION")) == null);

        // The server stops answering: the check fails and its report goes out by e-mail.
        System.setProperty("scans.server", "http://127.0.0.1:1/swc/");
        tap("DOWNLOAD_CHECK");
        tap("BTN_REPORT");
        Intent started = startedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertEquals("mailto:", started.getDataString());
        String report = started.getStringExtra(Intent.EXTRA_TEXT);
        String shown = onGl(() -> ((TextArea) find(a -> a instanceof TextArea)).getText());
        // The report sent must be non-empty and must be the end of the shown text, after a blank
        // line.
        assertTrue(shown, !report.isEmpty() && shown.endsWith("\n\n" + report));
    }
}
