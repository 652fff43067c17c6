/*
 * Opens the download window while the server address points at an unreachable port. It then starts
 * a ScansServer and checks that Refresh reads the new address.
 */
package com.quavoto.scanword.collection.screens;

import com.quavoto.scanword.collection.GameWindow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import scans.ScansServer;

public class DownloadRefreshTest extends GameWindow {
    private static ScansServer server;

    @BeforeClass
    public static void serverNotReachable() {
        // Port 1 on loopback is expected to refuse the connection, so the first list read fails.
        System.setProperty("scans.server", "http://127.0.0.1:1/swc/");
    }

    @AfterClass
    public static void stopServer() {
        if (server != null)
            server.stop();
    }

    @Test
    public void refreshReadsTheServerAgain() throws Exception {
        agreePrivacy();
        tap("MENU_DOWNLOAD");
        // No server answers yet: nothing new and no time.
        waitShown(shows("0"));
        waitShown(shows("--"));

        // The server is back: Refresh reads it again.
        server = ScansServer.start();
        // Only the property changes between the two reads; the window is not reopened before
        // Refresh.
        System.setProperty("scans.server", server.getBase());
        tap("MENU_REFRESH");
        waitShown(shows("5 \\(0\\.1 Мб\\)"));
        // Once a read succeeds, the check time is shown as hh:mm:ss.
        waitShown(shows("\\d\\d:\\d\\d:\\d\\d"));
    }
}
