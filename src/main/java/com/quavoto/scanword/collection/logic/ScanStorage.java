/*
 * Fetches scanword data over HTTP: one scan by id, the list of scan ids, several scans by an id
 * list, and the time to the next scan. Each method opens an HttpURLConnection, reads the whole
 * response body into one string, then either passes it on or has Utils parse it. The asynchronous
 * methods start a new thread per call; two post their callback to the libGDX render thread, while
 * getScansOrError calls back on the worker thread. The Sync methods block the caller and return a
 * fallback value on IOException. Failures are logged through Debug and passed with an Error code
 * to P.sendError.
 */
package com.quavoto.scanword.collection.logic;

import com.badlogic.gdx.Gdx;
import com.quavoto.scanword.collection.enums.Error;
import com.quavoto.scanword.collection.interfaces.IAnswerArray;
import com.quavoto.scanword.collection.interfaces.IAnswerOrErrorArray;
import com.quavoto.scanword.collection.interfaces.IAnswerString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ScanStorage {

    /**
     * The request runs on a thread of its own and the answer callback on the libGDX render
     * thread, not the caller's thread. Status 0 carries the body; status 1 carries an empty
     * string.
     */
    public static void getScanByID(String id, IAnswerString answer) {
        Debug.info("ScanStorage.getScanByID");
        new Thread(() -> {
            try {
                String urlScan = Utils.getUrlScan(id);
                // A plain GET with no extra headers; unlike the other requests it does not send
                // "connection: close".
                HttpURLConnection conn = (HttpURLConnection) new URL(urlScan).openConnection();

                StringBuilder sb = new StringBuilder();
                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()))) {
                    String line;
                    // readLine strips line terminators, so a multi-line body is joined with no
                    // separators, e.g. "a\nb" becomes "ab".
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                String result = sb.toString();
                Debug.info("ScanStorage.getScanByID.return OK " + result);
                // status 0 = success
                Gdx.app.postRunnable(() -> answer.action(result, 0));
            } catch (IOException e) {
                Debug.info("ScanStorage.getScanByID.Error = " + e.getMessage());
                // The Error code tags which request failed: answer_slow here, asw2 to asw4 in the
                // other methods.
                P.sendError(Error.answer_slow, e.getMessage());
                // status 1 = failure
                Gdx.app.postRunnable(() -> answer.action("", 1));
            }
        }).start();

    }

    /**
     * Blocks the calling thread until the whole list is read. On IOException it returns an empty
     * list rather than null, so callers cannot tell a failed request from an empty result.
     */
    public static ArrayList<String> getScanListSync() {
        try {
            Debug.info("ScanStorage.getScanListSync");
            HttpURLConnection conn;

            // Debug.TEST_DOWNLOAD switches to the full-list URL instead of the regular list URL.
            String uri = Debug.TEST_DOWNLOAD ? Utils.getUrlFullList() : Utils.getUrlList();
            conn = (HttpURLConnection) new URL(uri).openConnection();
            // Asks the server to close the connection after this response instead of keeping it
            // open for reuse.
            conn.setRequestProperty("connection", "close"); //set header

            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()))) {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            }
            String result = sb.toString();
            Debug.info("ScanStorage.getScanListSync.return OK = " + result);
            // Utils.getList turns the concatenated body into the id list, so its parsing must cope
            // with the missing line breaks.
            return Utils.getList(result);
        } catch (IOException e) {
            Debug.info("ScanStorage.getScanListSync.Error = " + e.getMessage());
            P.sendError(Error.asw2, e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Posts the id list as JSON on a thread of its own. The answer, on the render thread, gets the
     * parsed list, or null on failure.
     */
    public static void getScans(ArrayList<String> array, IAnswerArray answer) {
        Debug.info("ScanStorage.getScans");
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(Utils.getUrlScans()).openConnection();
                // set the connection to close
                connection.setRequestProperty("connection", "close");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);

                // The body is built once so its byte count can fix the request length before
                // anything is sent.
                byte[] outputInBytes = Utils.parseArrayListToJsonString(array).getBytes();
                // Fixed-length streaming sends exactly outputInBytes.length bytes as
                // Content-Length; writing any other count to the stream makes the request fail. It
                // must be set before connect.
                connection.setFixedLengthStreamingMode(outputInBytes.length);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // Headers, method and streaming mode must all be set before this call, because
                // they cannot be changed once the connection is open.
                connection.connect();
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(outputInBytes);
                }

                StringBuilder sb = new StringBuilder();
                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                String result = sb.toString();
                Debug.info("ScanStorage.getScans.Error = " + result);
                // The JSON parsing runs inside the posted runnable, so it executes on the render
                // thread, not the worker thread.
                Gdx.app.postRunnable(() -> answer.action(Utils.parseJsonStringToArrayList(result)));
            } catch (IOException e) {
                Debug.info("ScanStorage.getScans.Error = " + e.getMessage());
                P.sendError(Error.asw3, e.getMessage());
                // Null is the only failure signal this callback gets; callers must check for it
                // before using the list.
                Gdx.app.postRunnable(() -> answer.action(null));
            }
        }).start();

    }

    /**
     * Same request as getScans, but the answer runs on the request's thread, off the render thread.
     * Success passes the list with an empty message; failure passes null with the exception
     * message.
     */
    public static void getScansOrError(ArrayList<String> array, IAnswerOrErrorArray answer) {
        Debug.info("ScanStorage.getScansOrError");
        // Identical request flow to getScans; only the callback threading and the error argument
        // differ.
        Thread thread = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(Utils.getUrlScans()).openConnection();
                // set the connection to close
                connection.setRequestProperty("connection", "close");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);

                byte[] outputInBytes = Utils.parseArrayListToJsonString(array).getBytes();
                connection.setFixedLengthStreamingMode(outputInBytes.length);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.connect();
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(outputInBytes);
                }

                StringBuilder sb = new StringBuilder();
                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                String result = sb.toString();
                Debug.info("ScanStorage.getScansOrError.return OK " + result);
                // Called directly on the worker thread, so anything the callback does with
                // render-thread state needs its own postRunnable.
                answer.action(Utils.parseJsonStringToArrayList(result), "");
            } catch (IOException e) {
                Debug.info("ScanStorage.getScansOrError.Error = " + e.getMessage());
                P.sendError(Error.asw3, e.getMessage());
                // e.getMessage() can itself be null, so the error argument is not guaranteed to be
                // non-null.
                answer.action(null, e.getMessage());
            }

        });
        thread.start();

    }

    /**
     * Blocks the caller and returns the raw response body unparsed, or "--" if the request fails.
     */
    public static String getTimeToNextScanSync() {
        // Stays "--" whenever an IOException is thrown before the body is assigned, so callers
        // always get a displayable string.
        String result = "--";
        try {
            Debug.info("ScanStorage.getTimeToNextScanSync");
            HttpURLConnection conn;
            String uri = Utils.getUrlTimeToNextScan();
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setRequestProperty("connection", "close"); //set header

            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()))) {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            }
            result = sb.toString();
            Debug.info("ScanStorage.getTimeToNextScanSync.return OK " + result);
        } catch (IOException e) {
            Debug.info("ScanStorage.getTimeToNextScanSync.Error = " + e.getMessage());
            // Unlike the other methods, this failure also passes the "DOWNLOAD_ERROR" string from
            // P.getString to P.info.
            P.info(P.getString("DOWNLOAD_ERROR"));
            P.sendError(Error.asw4, e.getMessage());
        }


        // Returned on both paths: the body on success, or the "--" placeholder after an error.
        return result;
    }
}
