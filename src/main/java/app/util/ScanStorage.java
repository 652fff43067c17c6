/*
 * Fetches scan data over HTTP: one scan by id, the list of available scan ids, a batch of scans
 * posted as a JSON array of ids, and the time until the next scan. The two Sync methods block
 * their caller and return a fallback value on IOException. The other three start a new thread and
 * hand the result to a callback. loadScanById and getScans post their callbacks to the libGDX
 * render thread through Gdx.app.postRunnable, while getScansOrError calls its callback on the
 * worker thread. URLs and parsing come from ScanwordHelper, and failures are logged through
 * DebugFlags and GameController.
 */
package app.util;

import app.code.Command;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import callback.ImportCallback;
import callback.ScansCallback;
import callback.ScansOrErrorCallback;
import com.badlogic.gdx.Gdx;

public class ScanStorage {

    /**
     * The callback gets the response body with status 0 on success, and an empty string with
     * status 1 on IOException.
     */
    public static void loadScanById(String scanID, ImportCallback importCallback) {
        DebugFlags.log("ScanStorage.getScanByID");
        // The request runs on a thread of its own; the callback is posted to the render thread, not
        // from this method's own frame.
        new Thread(() -> {
            try {
                final String fullUrl = ScanwordHelper.getScanUrl(scanID);
                final URL url = new URL(fullUrl);
                final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                StringBuilder bad = new StringBuilder();

                try (final BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()))) {
                    String line;
                    // readLine strips line terminators and the lines are appended with no
                    // separator, so a body of "a\nb" reaches the callback as "ab".
                    while ((line = reader.readLine()) != null) {
                        bad.append(line);
                    }
                }

                String result = bad.toString();
                DebugFlags.log("ScanStorage.getScanByID.return OK " + result);
                Gdx.app.postRunnable(() -> importCallback.onResult(result, 0));

            } catch (IOException ex) {
                DebugFlags.log("ScanStorage.getScanByID.Error = " + ex.getMessage());
                // The failure is logged before the callback is posted, so the error record exists
                // by the time the render thread sees status 1.
                GameController.logError(Command.answer_slow, ex.getMessage());
                Gdx.app.postRunnable(() -> importCallback.onResult("", 1));
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and blocks it until the whole body is read or an IOException
     * occurs. On failure it returns a new empty list, so callers cannot tell a failed request from
     * an empty list.
     */
    public static ArrayList<String> getScanListSync() {
        try {
            DebugFlags.log("ScanStorage.getScanListSync");
            final String url;
            // With DebugFlags.testDownload set, the full-list URL is requested instead of the
            // regular list URL.
            if (DebugFlags.testDownload)
                url = ScanwordHelper.getFullListUrl();
            else
                url = ScanwordHelper.getListUrl();

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // This header asks the server to close the connection after this response instead of
            // keeping it alive.
            connection.setRequestProperty("connection", "close");
            StringBuilder bad = new StringBuilder();

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String ad;

                while ((ad = reader.readLine()) != null) {
                    bad.append(ad);
                }
            }

            String result = bad.toString();
            DebugFlags.log("ScanStorage.getScanListSync.return OK = " + result);
            return ScanwordHelper.parseList(result);

        } catch (IOException e) {
            DebugFlags.log("ScanStorage.getScanListSync.Error = " + e.getMessage());
            GameController.logError(Command.asw2, e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Posts the ids as a JSON array and passes the parsed response to the callback on the render
     * thread. On IOException the callback gets null instead of a list, so callers must check for
     * null.
     */
    public static void getScans(ArrayList<String> ids, ScansCallback callback) {
        DebugFlags.log("ScanStorage.getScans");
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(ScanwordHelper.getScansUrl()).openConnection();
                connection.setRequestProperty("connection", "close");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                final String json = ScanwordHelper.formatAsJsonArray(ids);
                final byte[] postData = json.getBytes();
                // Fixed-length streaming mode must be set before connect(), and exactly
                // postData.length bytes must then be written. For example, a 12-byte JSON body
                // declares a length of 12.
                connection.setFixedLengthStreamingMode(postData.length);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.connect();
                final OutputStream os = connection.getOutputStream();

                // If write fails, the stream is closed, any failure from close is attached as a
                // suppressed exception, and the original is rethrown. On the normal path the
                // stream is closed afterwards.
                try {
                    os.write(postData);
                } catch (Throwable th) {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Throwable e) {
                            th.addSuppressed(e);
                        }
                    }
                    // Only IOException is caught below. A runtime exception rethrown here ends the
                    // thread without the callback ever being called.
                    throw th;
                }
                os.close();

                StringBuilder bad = new StringBuilder();

                // For HttpURLConnection, reading the response is what sends the request. An HTTP
                // error status makes getInputStream throw IOException, so error statuses also take
                // the catch branch.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String ad;

                    while ((ad = reader.readLine()) != null) {
                        bad.append(ad);
                    }
                }

                String result = bad.toString();
                DebugFlags.log("ScanStorage.getScans.Error = " + result);
                Gdx.app.postRunnable(() -> callback.onResult(ScanwordHelper.parseStringList(result)));

            } catch (IOException ex) {
                DebugFlags.log("ScanStorage.getScans.Error = " + ex.getMessage());
                GameController.logError(Command.asw3, ex.getMessage());
                Gdx.app.postRunnable(() -> callback.onResult(null));
            }
        }).start();
    }

    /**
     * Does the same request as getScans, but reports an error message with the result. That
     * message is an empty string on success and the exception message on failure, and it may be
     * null.
     */
    public static void getScansOrError(final ArrayList<String> ids, final ScansOrErrorCallback callback) {
        DebugFlags.log("ScanStorage.getScansOrError");
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(ScanwordHelper.getScansUrl()).openConnection();
                connection.setRequestProperty("connection", "close");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                final String json = ScanwordHelper.formatAsJsonArray(ids);
                final byte[] postData = json.getBytes();
                connection.setFixedLengthStreamingMode(postData.length);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.connect();
                final OutputStream os = connection.getOutputStream();

                try {
                    os.write(postData);
                } catch (Throwable th) {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Throwable e) {
                            th.addSuppressed(e);
                        }
                    }
                    throw th;
                }
                os.close();

                StringBuilder bad = new StringBuilder();

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String ad;

                    while ((ad = reader.readLine()) != null) {
                        bad.append(ad);
                    }
                }

                String result = bad.toString();
                DebugFlags.log("ScanStorage.getScansOrError.return OK " + result);
                // The callback runs directly on the worker thread, not through postRunnable, so it
                // must move any UI or game-state work to the render thread itself.
                callback.onResult(ScanwordHelper.parseStringList(result), "");

            } catch (IOException ex) {
                DebugFlags.log("ScanStorage.getScansOrError.Error = " + ex.getMessage());
                GameController.logError(Command.asw3, ex.getMessage());
                callback.onResult(null, ex.getMessage());
            }
        }).start();
    }

    /**
     * Returns the response body unchanged, with line breaks removed, and blocks the caller until
     * it arrives.
     */
    public static String getTimeToNextScanSync() {
        try {
            DebugFlags.log("ScanStorage.getTimeToNextScanSync");
            final String url = ScanwordHelper.getNextScanTimeUrl();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("connection", "close");
            StringBuilder bad = new StringBuilder();

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String ad;

                while ((ad = reader.readLine()) != null) {
                    bad.append(ad);
                }
            }

            String result = bad.toString();
            DebugFlags.log("ScanStorage.getTimeToNextScanSync.return OK " + result);
            return result;

        } catch (IOException e) {
            DebugFlags.log("ScanStorage.getTimeToNextScanSync.Error = " + e.getMessage());
            // Besides logging, a failure shows the translated DOWNLOAD_ERROR text to the user and
            // returns "--" in place of a time.
            GameController.sendMessage(GameController.translate("DOWNLOAD_ERROR"));
            GameController.logError(Command.asw4, e.getMessage());
            return "--";
        }
    }
}
