/*
 * Runs the download window against a local HTTP server. The server's list names two crosswords,
 * but it answers every other request with an HTML page sent with status 200. The test expects the
 * error toast, the count to come back, and the stored ids to stay as before.
 */
package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.logic.P;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class DownloadBadServerTest extends GameWindow {
    private static HttpServer server;

    /** Lists two crosswords, then answers everything else with an error page (status 200). */
    @BeforeClass
    public static void startBadServer() throws IOException {
        // Port 0 lets the system pick a free loopback port, which the URL set below reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/swc/", exchange -> {
            // Only paths ending in getList.php get the JSON id list, and the status is 200 either
            // way, so the error can only come from the body.
            String body = exchange.getRequestURI().getPath().endsWith("/getList.php")
                    ? "[\"1001\",\"1002\"]" : "<html><body>Bad Gateway</body></html>";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        // The game is pointed at this server through the scans.server system property, set before
        // any test opens the download window.
        System.setProperty("scans.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/swc/");
    }

    @AfterClass
    public static void stopBadServer() {
        server.stop(0);
    }

    @Test
    public void garbageFromTheServerShowsTheErrorAndWritesNothing() throws Exception {
        agreePrivacy();
        List<Integer> before = storedIds();
        tap("MENU_DOWNLOAD");
        waitShown(shows("2 \\(0\\.1 Мб\\)"));
        // The test also waits for an N/A label before tapping download.
        waitShown(shows("N/A"));
        tap("DWN_BTN");
        waitFor(() -> find(text("MODAL_DOWNLOAD_CAPTION")) == null);
        waitShown(shows("2 \\(0\\.1 Мб\\)"));
        // The garbage bodies must raise the ERROR_DOWNLOAD toast and leave the stored ids
        // unchanged.
        assertEquals(P.getString("ERROR_DOWNLOAD"), ShadowToast.getTextOfLatestToast());
        assertEquals(before, storedIds());
    }
}
