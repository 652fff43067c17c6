/*
 * Runs the game inside an Android activity and answers its platform calls, mostly by delegating to
 * PuzzleDatabase and three ad managers. Work that touches views, intents or ads is posted to the
 * UI thread with runOnUiThread, while results going back to the game are posted to the GL thread
 * with Gdx.app.postRunnable. File picking uses one system picker for two purposes, told apart by
 * request code when onActivityResult receives the chosen document. Database export and import both
 * close the database, copy the file and then reopen it, so callers must not hold an open
 * transaction across them.
 */
package com.quavoto.scanword.collection.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.quavoto.scanword.collection.CrossCollection;
import com.quavoto.scanword.collection.R;
import com.quavoto.scanword.collection.enums.AnalyticEvents;
import com.quavoto.scanword.collection.enums.Error;
import com.quavoto.scanword.collection.enums.OS;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.game.Cell;
import com.quavoto.scanword.collection.game.CrossDefinition;
import com.quavoto.scanword.collection.game.Word;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.interfaces.IAnalytic;
import com.quavoto.scanword.collection.interfaces.IAnswerString;
import com.quavoto.scanword.collection.interfaces.IDatabase;
import com.quavoto.scanword.collection.interfaces.IGame;
import com.quavoto.scanword.collection.interfaces.IInterstitial;
import com.quavoto.scanword.collection.interfaces.IToast;
import com.quavoto.scanword.collection.interfaces.IVibro;
import com.quavoto.scanword.collection.logic.Debug;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.ScreenPadding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The Android activity: builds the platform services the game asks for and starts CrossCollection
 * in a game view with the banner container laid over its top edge (the game keeps that strip free).
 * UI work runs on the UI thread, answers to the game on the GL thread.
 */
public class AndroidLauncher extends AndroidApplication implements IToast, IDatabase, IInterstitial, IAnalytic, IVibro, IGame {
    private static final String TAG = "SWC";
    /**
     * Request codes tell onActivityResult whether a picked document is a database to import or
     * puzzle text for the game.
     */
    private static final int REQUEST_IMPORT = 1;
    private static final int REQUEST_OPEN_FILE = 2;

    private PuzzleDatabase puzzleDatabase;
    private BannerAdManager bannerAdManager;
    private InterstitialAdManager interstitialAdManager;
    private RewardedAdManager rewardedAdManager;
    private int bannerHeight;
    /**
     * Holds only the latest openFileDialog caller; a second call before a pick finishes replaces
     * the first.
     */
    private IAnswerString fileCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        puzzleDatabase = new PuzzleDatabase(this);
        // The database is opened before the game is created, because the game receives this
        // activity as its IDatabase.
        puzzleDatabase.openDatabase();

        // A standard banner is 50 dp high.
        bannerHeight = (int) (50 * getResources().getDisplayMetrics().density);
        FrameLayout bannerContainer = new FrameLayout(this);
        // The banner sits below the status bar, like the strip the game leaves for it.
        bannerContainer.setOnApplyWindowInsetsListener((v, insets) -> {
            v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
            // The insets are returned unconsumed, so other views can still receive them.
            return insets;
        });
        // bannerHeight is truncated pixels; for example density 2.625 gives 50*2.625 = 131.25, so
        // 131 px, the same value the game gets as its banner height.
        bannerAdManager = new BannerAdManager(bannerContainer, bannerHeight, true);
        bannerAdManager.load();
        interstitialAdManager = new InterstitialAdManager();
        interstitialAdManager.loadAd(this);
        rewardedAdManager = new RewardedAdManager();
        rewardedAdManager.loadAd(this);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        // The same activity is passed once for each platform interface the game takes.
        View gameView = initializeForView(CrossCollection.getInstance(this, this, this, this, this, this, bannerHeight), config);

        FrameLayout layout = new FrameLayout(this);
        layout.addView(gameView);
        // Added after the game view, so the banner container draws on top of it, anchored to the
        // top edge.
        layout.addView(bannerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result does nothing, and fileCallback is left set.
        if (resultCode != RESULT_OK || data == null || data.getData() == null)
            return;

        Uri uri = data.getData();
        if (requestCode == REQUEST_IMPORT) {
            // The database is used on the GL thread, so it is swapped there.
            Gdx.app.postRunnable(() -> importDatabase(uri));
        } else if (requestCode == REQUEST_OPEN_FILE && fileCallback != null) {
            // Copied to a local, so the posted answer goes to this caller even if openFileDialog
            // replaces fileCallback meanwhile.
            IAnswerString callback = fileCallback;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                // The whole document is read into memory and decoded as UTF-8 text.
                String text = out.toString(StandardCharsets.UTF_8.name());
                sendEvent(AnalyticEvents.DOWNLOAD_FROMFILE_RECEIVED, "");
                // Result code 0 carries the file text; code 1 below carries the exception message,
                // which String.valueOf turns into "null" when there is none.
                Gdx.app.postRunnable(() -> callback.action(text, 0));
            } catch (Exception e) {
                Gdx.app.postRunnable(() -> {
                    P.sendError(Error.DOWNLOAD_FROMFILE, e.getMessage());
                    callback.action(String.valueOf(e.getMessage()), 1);
                });
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read reports end of stream; the streams are left open for the
     * caller's try-with-resources to close.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
    }

    /**
     * Runs on the GL thread; the picked document is first copied to import.db in the cache
     * directory, so a failed copy or check never touches the live file.
     */
    private void importDatabase(Uri uri) {
        String path = puzzleDatabase.getDatabasePath();
        File chosen = new File(getCacheDir(), "import.db");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(chosen)) {
            copy(in, out);
            // A file SQLite cannot read as a database throws here, and the current one stays.
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(chosen.getPath(), null, SQLiteDatabase.OPEN_READONLY, corrupt -> { })) {
                // Forces SQLite to read the header, so a file that is not a database fails here
                // rather than after the swap.
                db.getVersion();
            }
        } catch (Exception e) {
            P.sendError(Error.IMPORT_ERROR, e.getMessage());
            info(getString(R.string.import_error));
            return;
        }
        // The live database must be closed before its file is deleted and replaced.
        puzzleDatabase.close();
        // Drops the old file with its journal, so nothing of it is replayed into the new one.
        SQLiteDatabase.deleteDatabase(new File(path));
        if (chosen.renameTo(new File(path))) {
            sendEvent(AnalyticEvents.IMPORT_SUCCESS, "");
            info(getString(R.string.import_done));
        } else {
            P.sendError(Error.IMPORT_ERROR, path);
            info(getString(R.string.import_error));
        }
        // Reopened on both branches, so the game always has an open database after an import
        // attempt.
        puzzleDatabase.openDatabase();
    }

    /**
     * Tries the store app first and falls back to the store web page when no app handles the store
     * link.
     */
    private void openStorePage(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openExternalLink("https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private void pickFile(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any type of openable document may be picked; the result arrives in onActivityResult with
        // the given request code.
        intent.setType("*/*");
        runOnUiThread(() -> startActivityForResult(intent, requestCode));
    }

//    IToast

    @Override
    public void info(String debuggerMessage) {
        // Posted to the UI thread, so the game may call this from the GL thread.
        runOnUiThread(() -> Toast.makeText(this, debuggerMessage, Toast.LENGTH_SHORT).show());
    }

//    IDatabase

    @Override
    public Cell[][] getCells(CrossDefinition crossDefinition) {
        return puzzleDatabase.getCells(crossDefinition);
    }

    @Override
    public ArrayList<Word> getWords(CrossDefinition crossDefinition) {
        return puzzleDatabase.getWords(crossDefinition);
    }

    @Override
    public ArrayList<CrossDefinition> getCrossNameList() {
        return puzzleDatabase.getCrossWords();
    }

    @Override
    public void addWordToDb(int id, String value, String definition, String cellsString, int number) {
        // insertWord takes the definition before the value, the reverse of this method's parameter
        // order.
        puzzleDatabase.insertWord(id, definition, value, cellsString, number);
    }

    @Override
    public void addCrossWordToDb(int id, String name, int colCount, int rowCount, int wordCount, int wordResolved, int done, int time) {
        puzzleDatabase.insertCrossWord(id, name, colCount, rowCount, wordCount, wordResolved, done, time);
    }

    @Override
    public void addCellToDb(int crossWordRowId, int col, int row, String value, String writtenValue, int rightHint) {
        puzzleDatabase.insertCell(crossWordRowId, col, row, value, writtenValue, rightHint);
    }

    @Override
    public void updateCell(Cell cell) {
        puzzleDatabase.updateCell(cell);
    }

    @Override
    public void updateCrossWord(CrossDefinition crossDefinition) {
        puzzleDatabase.updateCrossWord(crossDefinition);
    }

    @Override
    public void addSettings(Settings settings, String value) {
        // Settings are keyed by the enum constant's name, so renaming a constant loses its stored
        // value.
        puzzleDatabase.putSetting(settings.name(), value);
    }

    @Override
    public String getSettings(Settings settings) {
        return puzzleDatabase.getSetting(settings.name());
    }

    /**
     * Transaction calls run on the caller's thread, unlike the UI calls in this class.
     */
    @Override
    public void beginTransaction() {
        puzzleDatabase.beginTransaction();
    }

    @Override
    public void commitTransaction() {
        puzzleDatabase.commitTransaction();
    }

//    IInterstitial

    @Override
    public void loadInterstitial() {
        runOnUiThread(() -> interstitialAdManager.loadAd(this));
    }

    @Override
    public void showInterstitial() {
        // The debug dialog's "Do not use ADS".
        if (Debug.TEST_ADS)
            return;
        runOnUiThread(() -> interstitialAdManager.showAd(this));
    }

    @Override
    public void loadRewardedVideo() {
        runOnUiThread(() -> rewardedAdManager.loadAd(this));
    }

    @Override
    public void showRewardedVideo(IAction action) {
        // The reward action is moved back to the GL thread before it runs.
        runOnUiThread(() -> rewardedAdManager.showAd(() -> Gdx.app.postRunnable(action::action), this));
    }

    @Override
    public boolean isReadyRewardedVideo() {
        // Read directly, with no hop to the UI thread.
        return rewardedAdManager.isReady();
    }

    @Override
    public boolean failedToLoadRewardedVideo() {
        return rewardedAdManager.isLoadFailed();
    }

    @Override
    public void enableBanner() {
        // The debug dialog's "Recording video mode (hide banner)" and "Do not use ADS".
        if (Debug.RECORDING_VIDEO || Debug.TEST_ADS)
            return;
        runOnUiThread(() -> bannerAdManager.show(false));
    }

    @Override
    public void disableBanner() {
        runOnUiThread(() -> bannerAdManager.hide());
    }

    @Override
    public int getBannerHeight() {
        return bannerHeight;
    }

//    IAnalytic

    @Override
    public void sendEvent(String type, String name) {
        // Analytics events are only written to the log, as "type: name" under the tag SWC.
        Log.i(TAG, type + ": " + name);
    }

    @Override
    public void sendEvent(AnalyticEvents eventName, String word) {
        Log.i(TAG, eventName.name() + ": " + word);
    }

    @Override
    public void openApp(String id) {
        runOnUiThread(() -> openStorePage(id));
    }

    @Override
    public void rateApp() {
        runOnUiThread(() -> openStorePage(getPackageName()));
    }

//    IVibro

    @Override
    public void vibrate() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
    }

//    IGame

    @Override
    public void showDebuggerAd() {
        showInterstitial();
    }

    @Override
    public void sendEmail() {
        // Opens the same mail composer with an empty body.
        sendEmail("");
    }

    /**
     * The text is the body of a message to support (the game passes its connection report).
     */
    @Override
    public void sendEmail(String text) {
        // ACTION_SENDTO with a bare mailto address limits the chooser to mail apps; the recipient
        // comes from a string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        runOnUiThread(() -> {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // With no mail app installed, the exception message is shown as a toast instead.
                info(e.getMessage());
            }
        });
    }

    @Override
    public void openExternalLink(String url) {
        runOnUiThread(() -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                info(e.getMessage());
            }
        });
    }

    @Override
    public void exportDatabaseToFile(IAnswerString callback) {
        // Runs on the caller's thread, and the callback is answered before the database is
        // reopened; each export overwrites crossDB.db in the app's external files directory.
        String path = puzzleDatabase.getDatabasePath();
        File target = new File(getExternalFilesDir(null), "crossDB.db");
        // Closing writes the journal back into the file, so the copy holds everything.
        puzzleDatabase.close();
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            callback.action(target.getAbsolutePath(), 0);
        } catch (Exception e) {
            // Failure answers with code 1 and the message, matching the codes used for opened
            // files.
            callback.action(String.valueOf(e.getMessage()), 1);
        }
        // Reached after success or failure, since every exception from the copy is caught above.
        puzzleDatabase.openDatabase();
    }

    @Override
    public void importDatabaseFromFile() {
        pickFile(REQUEST_IMPORT);
    }

    @Override
    public void openFileDialog(IAnswerString callback) {
        fileCallback = callback;
        pickFile(REQUEST_OPEN_FILE);
    }

    @Override
    public void calculateScreenPadding(ScreenPadding sp) {
        // Root insets are null before the view is attached, and then the padding keeps its
        // previous values.
        WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
        if (insets == null)
            return;
        sp.setLeft(insets.getSystemWindowInsetLeft());
        sp.setTop(insets.getSystemWindowInsetTop());
        sp.setRight(insets.getSystemWindowInsetRight());
        sp.setBottom(insets.getSystemWindowInsetBottom());
    }

    @Override
    public void resize() {
        // The banner is rebuilt for the new width.
        runOnUiThread(() -> bannerAdManager.refresh(true));
    }

    @Override
    public OS getOS() {
        return OS.os_android;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getAppVersion() {
        return getString(R.string.application_version);
    }

    @Override
    public void showAppTrackingTransparency() {
        // An iOS prompt: Android has none.
    }

    @Override
    public void requestReview() {
        // Opens this app's store page rather than an in-app review prompt.
        rateApp();
    }
}
