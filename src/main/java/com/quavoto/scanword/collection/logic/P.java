/*
 * Static hub for layout sizes, user settings and platform services. The host injects the
 * vibration, toast, ad, database, analytics and game interfaces through the setters, and most
 * wrappers do nothing when their interface is unset. calcScreen runs for each screen size: it
 * detects the density, derives margins and button sizes from it, loads the string bundle and
 * sounds once, rereads the stored settings and measures the caption height. init(CrossDefinition)
 * then uses the same density together with a puzzle's column and row counts to size the grid
 * cells. loadCross parses puzzle text and writes it to the database in one transaction. The gated
 * getters combine the easy-mode flag with the individual stored switches.
 */
package com.quavoto.scanword.collection.logic;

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

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.ArrayList;

/**
 * Global settings, calculated values and a bridge to the platform code.
 */
public class P {

    /**
     * Set in the static block to HINTS_FOR_AD, so it is 5.
     */
    public static final Integer HINTS_FREE;
    public static final Integer HINTS_FOR_AD = 5;
    public static final Integer HINTS_AFTER_WIN = 7;
    public static final Integer WORDS_RESOLVED_TO_SHOW_ADS = 10;
    /**
     * Becomes true on the first calcScreen call, which keeps the debug and privacy setup to a
     * single run.
     */
    public static boolean initialized = false;
    public static boolean needToAskForPrivacy = false;
    public static float               SCALE = 1;
    /**
     * These Integers stay null until init runs; reading them in arithmetic before that unboxes
     * null and throws NullPointerException.
     */
    public static Integer             CROSS_WIDTH, CROSS_HEIGHT, MARGIN2, CELL_SIZE, CELL_EXTENDED_SIZE, CELL_MARGIN;
    /**
     * Set by calcScreen. The content sizes are the client sizes minus the screen padding.
     */
    public static Integer             CLIENT_WIDTH, CLIENT_HEIGHT, CONTENT_WIDTH, CONTENT_HEIGHT;
    public static int                 COL_COUNT, ROW_COUNT;
    /**
     * All are 0 until calcScreen assigns them.
     */
    public static float BTN_HEIGHT, MARGIN, EXTRA_MARGIN, BTN_WIDTH;
    /**
     * MIN_CROSS_PANEL_HEIGHT is filled in only while it is still 0, so it keeps the value from the
     * first measurement.
     */
    public static float MIN_CROSS_PANEL_HEIGHT, MODAL_MARGIN, DURATION;
    /**
     * Changed only by updateBannerHeight, and only when an interstitial is set.
     */
    public static float                      BANNER_HEIGHT;
    public static int                        PANEL_PREF_MIN_WIDTH;
    private static IVibro                    vibro;
    private static IToast                    toast;
    private static Sound                     clickSound    = null;
    private static Sound                     successSound  = null;
    private static Sound                     winSound      = null;
    /**
     * Base time for logTimestamp, reset by startTimeStamp.
     */
    private static long                      startTime     = 0;
    private static IInterstitial             interstitial;
    private static IDatabase                 database;
    private static IAnalytic                 analytic;
    /**
     * Result of Utils.controlModeIsEasy; it is ANDed into the jump, vibrate, close-keyboard and
     * captions getters and is also returned by modeEasy.
     */
    private static boolean                   enabled;
    private static boolean                   vibrateOn;
    private static boolean                   jumpOn;
    private static boolean                   closeKeyboard;
    private static IGame                     game;
    private static I18NBundle                bundle;
    /**
     * Stays 0 until detectDevice runs, and every density-scaled size reads it through
     * getRealDensity.
     */
    private static float                     density;
    private static boolean                   soundOn       = true;
    /**
     * Overwritten by init from the stored setting and by updateNextWordOldMode.
     */
    private static boolean                   oldWordMode   = true;
    private static boolean                   captionsDisabled;
    /**
     * A single object that updatePadding fills in place, so every holder of getScreenPadding sees
     * the values from the latest calcScreen.
     */
    private static final ScreenPadding       screenPadding = new ScreenPadding();

    static {
        // These defaults apply until updateControl runs, so before that every gated getter reports
        // its setting as on, except close-keyboard and captions.
        HINTS_FREE = HINTS_FOR_AD;
        enabled = true;
        vibrateOn = true;
        jumpOn = true;
        closeKeyboard = false;
        captionsDisabled = false;
    }

    public static ScreenPadding getScreenPadding() {
        return screenPadding;
    }

    public static String getString(String key) {
        // Returns "" until calcScreen has loaded the bundle.
        return bundle != null ? bundle.get(key) : "";
    }

    public static void importDatabaseFromFile() {
        if (game != null)
            game.importDatabaseFromFile();
    }

    public static void info(String msg) {
        if (toast != null)
            toast.info(msg);
    }

    /**
     * Requires calcScreen first, for the density, and a non-null database, which is called without
     * a check. At density 2 with 10 columns and 8 rows: CELL_MARGIN 6, CELL_SIZE 152,
     * CELL_EXTENDED_SIZE 310, CROSS_WIDTH 10*158 = 1580 and CROSS_HEIGHT 8*158-6 = 1258. The width
     * keeps a trailing gap while the height drops one.
     */
    public static void init(CrossDefinition cells) {
        SCALE = Utils.getScaleFromDB();
        COL_COUNT = cells.col_count;
        ROW_COUNT = cells.row_count;
        MARGIN2 = (int) (26 * getRealDensity());
        CELL_MARGIN = computeLetterGap();
        CELL_SIZE = computeLineHeight();
        CELL_EXTENDED_SIZE = computeRowHeight();
        CROSS_WIDTH = COL_COUNT * (CELL_SIZE + CELL_MARGIN);
        CROSS_HEIGHT =
            ROW_COUNT * (CELL_SIZE + CELL_MARGIN) - CELL_MARGIN;

        // Any stored value other than "true", ignoring case, parses to false.
        oldWordMode =
            Boolean.parseBoolean(database.getSettings(Settings.NEXT_WORD_OLD_MODE));
    }

    /**
     * Returns false while game is unset, so detectDevice then takes the Gdx density.
     */
    public static boolean isIOS() {
        return game != null && game.getOS().equals(OS.os_iOS);
    }

    public static boolean isNextWordOldMode() {
        return oldWordMode;
    }

    public static boolean isReadyRewardedVideo() {
        return interstitial != null && interstitial.isReadyRewardedVideo();
    }

    public static boolean jumpEnabled() {
        return enabled && jumpOn;
    }

    /**
     * Parses "%%"-separated puzzle data: title, size as "CxR", grid lines starting at line 3,
     * then "answer;cells;number;clue" words until "#####", and stores it in the database.
     */
    public static boolean loadCross(int id, String crossText) {
        // Any exception during parsing or writing, such as a missing "%%", a bad number or an
        // index past the grid, is caught, reported through sendError with Error.dwn, and the
        // method returns false.
        try {
            String gameTitle = "FromBase64";
            int colCount = 0, rowCount = 0;
            Word word;
            String row;
            String[][] data = null;
            ArrayList<Word> words = new ArrayList<>();
            // tempText holds the segment now being read as a line and realText holds the rest.
            // With no "%%" at all, indexOf gives -1 and substring throws.
            String tempText = crossText.substring(0, crossText.indexOf("%%"));
            String realText = crossText.substring(crossText.indexOf("%%") + 2);

            int lineNumber = 0;
            // The loop stops as soon as realText becomes empty, so the segment after the last "%%"
            // is never processed as a line.
            while (!realText.isEmpty()) {
                switch (lineNumber) {
                    case 0:
                        gameTitle = tempText;
                        break;
                    case 1:
                        // Line 1 is "CxR"; for example "12x9" gives 12 columns and 9 rows. The
                        // grid is allocated here, so this line must come before any grid line.
                        colCount = Integer.parseInt(tempText.substring(0,
                                                                   tempText.indexOf("x")));
                        rowCount = Integer.parseInt(tempText.substring(tempText.indexOf("x") + 1));
                        // The grid is indexed [column][row].
                        data = new String[colCount][rowCount];
                        break;
                }

                // Grid lines are lines 3 to rowCount+2, one line per row (rowIndex), and line 2 is
                // never read. Each line holds one token per column, and every token, including the
                // last, must be followed by a space or substring(0, -1) throws.
                if (lineNumber > 2 && lineNumber < rowCount + 3) {
                    String symbol;
                    int rowIndex = lineNumber - 3;
                    row = tempText;
                    int i = 0;
                    // i counts the tokens in the row; more tokens than colCount overflow data and
                    // the whole load fails.
                    while (!row.isEmpty()) {
                        // Only the second character of a token counts; for example "a# " gives the
                        // symbol "#".
                        symbol = row.substring(0, row.indexOf(" ")).substring(1, 2);
                        row = row.substring(row.indexOf(" ") + 1);
                        // "#" makes a caption cell (an empty letter), "*" and "_" leave no cell, and
                        // any other character becomes the cell's letter.
                        switch (symbol) {
                            case "#":
                                data[i][rowIndex] = "";
                                break;
                            case "*":
                                break;
                            case "_":
                                break;
                            default:
                                data[i][rowIndex] = symbol;
                        }
                        i++;
                    }
                }

                // Word lines start at rowCount+4, so line rowCount+3 is skipped. With 9 rows, the
                // grid takes lines 3..11, line 12 is ignored, and words start at 13.
                if (lineNumber > rowCount + 3) {
                    // Parsing stops at this marker, and nothing after it is read.
                    if (tempText.equals("#####")) {
                        break;
                    }
                    // The format is "answer;cells;number;clue". The clue is whatever follows the
                    // third ";", so it may contain further semicolons.
                    String answer = tempText.substring(0, tempText.indexOf(";"));
                    tempText = tempText.substring(tempText.indexOf(";") + 1);
                    String cellsString = tempText.substring(0, tempText.indexOf(";"));
                    tempText = tempText.substring(tempText.indexOf(";") + 1);
                    // The number must parse as an integer, or the load fails.
                    int number = Integer.parseInt(tempText.substring(0, tempText.indexOf(";")));

                    tempText = tempText.substring(tempText.indexOf(";") + 1);

                    // A word with an empty clue rejects the whole puzzle before any database
                    // write, and this case returns false without calling sendError.
                    if (tempText.isEmpty()) {
                        System.out.println("No definition for word " + answer);
                        return false;
                    } else {
                        word = new Word(answer, tempText, cellsString, number);
                        words.add(word);
                    }
                }
                lineNumber++;

                if (realText.contains("%%")) {
                    tempText = realText.substring(0, realText.indexOf("%%"));
                    realText = realText.substring(realText.indexOf("%%") + 2);
                } else {
                    realText = "";
                }
            }

            // Every row for this puzzle is written between begin and commit.
            database.beginTransaction();
            database.addCrossWordToDb(id, gameTitle, colCount, rowCount, words.size(), 0, 0, 0);

            // Caption cells are stored with an empty letter. Cells marked "*" or "_" are not
            // written at all.
            for (int i = 0; i < colCount; i++) {
                for (int j = 0; j < rowCount; j++) {
                    // The entry is null for "*" or "_" cells and for columns that a short row did
                    // not reach, and these are skipped.
                    String cell = data[i][j];
                    if (cell != null) {
                        database.addCellToDb(id, i, j, cell, "", 0);
                    }
                }
            }

            for (Word w : words) {
                database.addWordToDb(id, w.getText(), w.getDefinition(), w.getCellsString(), w.number);
            }
            database.commitTransaction();
            return true;
        } catch (Exception e) {
            // Only the exception's message is forwarded, and sendError truncates it.
            sendError(Error.dwn, e.getMessage());
            return false;
        }
    }

    public static void showInterstitial() {
        if (interstitial != null)
            interstitial.showInterstitial();
    }

    public static void loadInterstitial() {
        if (interstitial != null)
            interstitial.loadInterstitial();
    }

    public static boolean modeEasy() {
        return enabled;
    }

    public static void openApp(String event) {
        if (analytic != null)
            analytic.openApp(event);
    }

    public static void openExternalLink(String path) {
        if (game != null)
            game.openExternalLink(path);
    }

    /**
     * Unlike the other game wrappers, this calls game directly, so game must already be set.
     */
    public static void openFileDialog(IAnswerString listener) {
        game.openFileDialog(listener);
    }

    public static void playSoundClick() {
        if (clickSound != null && soundOn)
            clickSound.play();
    }

    public static void playSuccess() {
        // The success sound plays at volume 0.1, while the click and win sounds use the default
        // volume.
        if (successSound != null && soundOn)
            successSound.play(0.1f);
    }

    /**
     * Plays "win" prompt sound.
     */
    public static void playWin() {
        if (winSound != null && soundOn)
            winSound.play();
    }

    public static void rateApp() {
        if (analytic != null)
            analytic.rateApp();
    }

    /**
     * A missing setting reads as "" and parses to false, so sound is off after calcScreen unless
     * "true" is stored, even though the field starts as true.
     */
    private static void loadSoundSetting() {
        soundOn = Boolean.parseBoolean(dbGetSettings(Settings.SOUND));
    }

    /**
     * Reads the stored count, subtracts and writes it back; for example "7" minus 2 stores "5". No
     * lower bound is applied, and a stored value that is not a number throws NumberFormatException
     * to the caller.
     */
    public static void reduceHints(int amount) {
        if (database != null) {
            Integer hintCounter = Integer.parseInt(database.getSettings(Settings.HINT_COUNT));
            hintCounter -= amount;
            database.addSettings(Settings.HINT_COUNT, hintCounter.toString());
        }
    }

    static void requestReview() {
        if (game != null)
            game.requestReview();
    }

    public static void resize() {
        if (game != null)
            game.resize();
    }

    public static void sendEmail() {
        if (game != null)
            game.sendEmail();
    }

    public static void sendEmail(String message) {
        if (game != null)
            game.sendEmail(message);
    }

    public static void sendError(Error screen, String message) {
        // The message is truncated before sending, and the event name carries the error code, for
        // example "ERROR:" plus the code.
        sendLog(AnalyticEvents.ERROR + ":" + screen.toString(), Utils.getStringFromError(message));
    }

    /**
     * Measured only once, because later calls with a different MARGIN see a non-zero height and
     * keep the first value.
     */
    private static void measureCaption() {
        if (MIN_CROSS_PANEL_HEIGHT == 0) {
            Label labelN = new Label("1", Styles.label());
            Label labelL = new Label("1", Styles.labelSmall());
            MIN_CROSS_PANEL_HEIGHT = labelN.getPrefHeight() + labelL.getPrefHeight() + 2 * MARGIN;
        }
    }

    public static void sendEvent(AnalyticEvents event) {
        sendEvent(event, "");
    }

    /**
     * On iOS the density comes from a fixed table of pixel sizes, each matched in either
     * orientation. An unlisted size falls back on its longer side: below 1800 gives 2 and anything
     * else gives 3, so 900x1600 gives 2. Other platforms take Gdx.graphics.getDensity().
     */
    private static void detectDevice() {
        if (P.isIOS()) {
            if (matchesScreen(1136, 640)) {
                Debug.info("iOS device: 5s, SE 2016, iPod Touch");
                density = 2f;
            } else if (matchesScreen(1334, 750)) {
                Debug.info("iOS device: 6, 6S, 7, 8, SE 2020");
                density = 2f;
            } else if (matchesScreen(1792, 828)) {
                Debug.info("iOS device: Xr, 11");
                density = 2f;
            } else if (matchesScreen(2048, 1536)) {
                Debug.info("iOS device iPad: Air, Air 2, Mini 2, Mini 3, Mini 4, Mini 5, Pro 9.7, iPad (5th), iPad (6th)");
                density = 2.75f;
            } else if (matchesScreen(2160, 1620)) {
                Debug.info("iOS device iPad: iPad (7th, 8th, 9th)");
                density = 2.75f;
            } else if (matchesScreen(2224, 1668)) {
                Debug.info("iOS device iPad: Pro 10.5, Air 3");
                density = 2.75f;
            } else if (matchesScreen(2266, 1488)) {
                Debug.info("iOS device iPad: Mini 6");
                density = 2.75f;
            } else if (matchesScreen(2360, 1640)) {
                Debug.info("iOS device iPad: Air 4");
                density = 2.75f;
            } else if (matchesScreen(2388, 1688)) {
                Debug.info("iOS device iPad: Pro 11 (1st, 2nd, 3rd)");
                density = 2.75f;
            } else if (matchesScreen(1920, 1080)) {
                Debug.info("iOS device: 6 plus, 6S plus, 7 plus, 8 plus");
                density = 3f;
            } else if (matchesScreen(2340, 1080)) {
                Debug.info("iOS device: 12 Mini, 13 Mini");
                density = 3f;
            } else if (matchesScreen(2436, 1125)) {
                Debug.info("iOS device: Xs, X, 11 Pro");
                density = 3f;
            } else if (matchesScreen(2532, 1170)) {
                Debug.info("iOS device: 12 Pro, 12, 13 Pro, 13");
                density = 3f;
            } else if (matchesScreen(2688, 1242)) {
                Debug.info("iOS device: Xs Max, 11 Pro Max");
                density = 3f;
            } else if (matchesScreen(2778, 1284)) {
                Debug.info("iOS device: 12 Pro Max, 13 Pro Max");
                density = 3f;
            } else if (matchesScreen(2732, 2048)) {
                Debug.info("iOS device iPad: Pro 12.9 (1st, 2nd, 3nd, 4th, 5th)");
                density = 3.3f;
            } else {
                Debug.info("iOS device: Unknown");
                if (Math.max(CLIENT_HEIGHT, CLIENT_WIDTH) < 1800) {
                    density = 2f;
                } else {
                    density = 3f;
                }
            }
        } else {
            density = Gdx.graphics.getDensity();
        }
        Debug.info("SCREEN SIZE = " +
            CLIENT_WIDTH + ":" + CLIENT_HEIGHT + ". DENSITY = " + density);
    }

    public static void sendEvent(AnalyticEvents event, String data) {
        if (analytic != null)
            analytic.sendEvent(event, data);
    }

    /**
     * Each call recomputes every screen-derived value from the new width and height.
     */
    public static void calcScreen(int width, int height) {
        // On the first call only: the debug switches come from the stored settings, and the
        // privacy form is asked for once, before the menu is built.
        if (!initialized) {
            initialized = true;
            Debug.init(dbGetSettings(Settings.SHOW_LOGS).equals("1"),
                    dbGetSettings(Settings.SHOW_ADS_LOGS).equals("1"),
                    dbGetSettings(Settings.SHOW_CONSENT_LOGS).equals("1"),
                    dbGetSettings(Settings.TEST_SCANS).equals("1"),
                    dbGetSettings(Settings.TEST_DOWNLOAD).equals("1"),
                    dbGetSettings(Settings.RECORDING_VIDEO).equals("1"),
                    dbGetSettings(Settings.SHOW_BUTTON_TIME).equals("1"),
                    dbGetSettings(Settings.TEST_ADS).equals("1"),
                    dbGetSettings(Settings.TABLE_DEBUG).equals("1"),
                    dbGetSettings(Settings.PROMO).equals("1"));
            needToAskForPrivacy = Utils.needToShowPrivacy();
        }
        // These must be set before detectDevice, whose matchesScreen reads them.
        CLIENT_HEIGHT = height;
        CLIENT_WIDTH = width;
        detectDevice();
        TM.getInstance();
        MODAL_MARGIN = 19 * getRealDensity();
        if (bundle == null)
            bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/MyBundle"));
        // At density 2: MODAL_MARGIN 38, MARGIN 12, EXTRA_MARGIN 36, BTN_HEIGHT 96, BTN_WIDTH 384,
        // PANEL_PREF_MIN_WIDTH 300.
        MARGIN = (int) (6 * getRealDensity());

        // Padding is filled in before the usable area is derived from it. Without game the
        // padding keeps its current values.
        updatePadding();
        // The left and right padding are summed before truncation; for example, 20.6 and 20.6 give
        // 41, not 40, so a 1080-wide screen gets CONTENT_WIDTH 1039.
        CONTENT_WIDTH = CLIENT_WIDTH - (int) (screenPadding.getLeft() + screenPadding.getRight());
        CONTENT_HEIGHT = CLIENT_HEIGHT - (int) (screenPadding.getBottom() + screenPadding.getTop());
        EXTRA_MARGIN = 3 * MARGIN;
        DURATION = 0.1f;
        BTN_HEIGHT = 48 * getRealDensity();
        // The button width is always four button heights, 192 times the density.
        BTN_WIDTH = 4 * BTN_HEIGHT;
        PANEL_PREF_MIN_WIDTH = (int) (150 * getRealDensity());

        // Sounds are created only once, so later calls to calcScreen reuse them.
        if (clickSound == null)
            clickSound =
                Gdx.audio.newSound(Gdx.files.internal("sounds/click.wav"));
        if (successSound == null)
            successSound =
                Gdx.audio.newSound(Gdx.files.internal("sounds/success.wav"));
        if (winSound == null)
            winSound =
                Gdx.audio.newSound(Gdx.files.internal("sounds/win.wav"));

        // Both rereads happen on every call, so settings stored since the last call take effect on
        // the next resize.
        loadSoundSetting();
        updateControl();
        // Must run after MARGIN is set, since the caption height includes 2 * MARGIN.
        measureCaption();
    }

    /**
     * Uses the interface's String-named overload, so error names built in sendError need no enum
     * value.
     */
    private static void sendLog(String eventName, String message) {
        if (analytic != null)
            analytic.sendEvent(eventName, message);
    }

    private static void updatePadding() {
        if (game != null) {
            game.calculateScreenPadding(screenPadding);
            Debug.info("ScreenPadding = " + screenPadding);
        }
    }

    public static void setAnalytic(IAnalytic analytic) {
        P.analytic = analytic;
    }

    public static boolean closeKeyboardOnSuccess() {
        return enabled && closeKeyboard;
    }

    public static void setDatabase(IDatabase database) {
        P.database = database;
    }

    public static void dbAddSettings(Settings key, String value) {
        if (database != null) {
            database.addSettings(key, value);
        }
    }

    public static void setGame(IGame game) {
        P.game = game;
    }

    /**
     * Calls the database without a null check, as dbCommitTransaction also does.
     */
    public static void dbBeginTransaction() {
        database.beginTransaction();
    }

    public static void setInterstitial(IInterstitial interstitial) {
        P.interstitial = interstitial;
    }

    public static void dbCommitTransaction() {
        database.commitTransaction();
    }

    public static void setToast(IToast toast) {
        P.toast = toast;
    }

    /**
     * Returns null without a database, while dbGetCrossNameList returns an empty list instead.
     */
    public static Cell[][] dbGetCells(CrossDefinition cells) {
        return database != null ? database.getCells(cells) : null;
    }

    public static void setVibro(IVibro vibro) {
        P.vibro = vibro;
    }

    public static ArrayList<CrossDefinition> dbGetCrossNameList() {
        return database != null ? database.getCrossNameList() : new ArrayList<>();
    }

    public static void showDebuggerAd() {
        if (game != null)
            game.showDebuggerAd();
    }

    /**
     * The "" fallback makes parseBoolean give false and equals("1") give false, so every switch
     * reads as off when no database is set.
     */
    public static String dbGetSettings(Settings key) {
        return database != null ? database.getSettings(key) : "";
    }

    public static void disableBanner() {
        if (interstitial != null)
            interstitial.disableBanner();
    }

    public static ArrayList<Word> dbGetWords(CrossDefinition cells) {
        return database != null ? database.getWords(cells) : null;
    }

    public static void showRewardedVideo(IAction listener) {
        if (interstitial != null)
            interstitial.showRewardedVideo(listener);
    }

    public static void dbUpdateCell(Cell entry) {
        if (database != null)
            database.updateCell(entry);
    }

    /**
     * An empty name prints no parentheses; "load" prints "(load)".
     */
    private static void logTimestamp(String name) {
        String separator = name.isEmpty() ? "" : "(" + name + ")";
        long finish = System.currentTimeMillis();
        // Until startTimeStamp is called, startTime is 0, so the first value logged is the raw
        // current time in ms.
        Debug.info("TimeStamp " + separator + ": " + (finish - startTime));
    }

    public static void dbUpdateCrossWord(CrossDefinition cells) {
        if (database != null)
            database.updateCrossWord(cells);
    }

    /**
     * Logs the time since the last start and then restarts the clock, so repeated calls log the
     * intervals between them.
     */
    public static void showTimeStampAndReset(String text) {
        logTimestamp(text);
        startTimeStamp();
    }

    public static void loadRewardedVideo() {
        if (interstitial != null)
            interstitial.loadRewardedVideo();
    }

    /**
     * The order does not matter, so a portrait and a landscape screen of the same size both match.
     */
    private static boolean matchesScreen(int a, int b) {
        return (CLIENT_HEIGHT == a && CLIENT_WIDTH == b) || (CLIENT_HEIGHT == b && CLIENT_WIDTH == a);
    }

    public static boolean disableCaptionsEnabled() {
        return enabled && captionsDisabled;
    }

    public static void startTimeStamp() {
        startTime = System.currentTimeMillis();
    }

    public static void enableBanner() {
        if (interstitial != null)
            interstitial.enableBanner();
    }

    public static void updateBannerHeight() {
        if (interstitial != null)
            BANNER_HEIGHT = interstitial.getBannerHeight();
    }

    public static void exportDatabaseToFile(IAnswerString listener) {
        if (game != null)
            game.exportDatabaseToFile(listener);
    }

    public static void updateControl() {
        // Outside easy mode, the jump, vibrate, close-keyboard and captions getters all return
        // false, whatever the stored values. A missing setting reads as "" and parses to false.
        enabled = Utils.controlModeIsEasy();
        vibrateOn = Boolean.parseBoolean(dbGetSettings(Settings.VIBRATE));
        jumpOn = Boolean.parseBoolean(dbGetSettings(Settings.JUMP));
        closeKeyboard = Boolean.parseBoolean(dbGetSettings(Settings.CLOSE_KEYBOARD));
        captionsDisabled = Boolean.parseBoolean(dbGetSettings(Settings.DISABLE_CAPTIONS));
    }

    public static boolean failedToLoadRewardedVideo() {
        return interstitial != null && interstitial.failedToLoadRewardedVideo();
    }

    /**
     * Both writes happen, but without a database only the in-memory value changes and it is lost
     * when the process ends.
     */
    public static void updateNextWordOldMode(boolean value) {
        dbAddSettings(Settings.NEXT_WORD_OLD_MODE, Boolean.valueOf(value).toString());
        oldWordMode = value;
    }

    public static String getAppName() {
        return game != null ? game.getAppName() : "";
    }

    public static void updateSound(boolean flag) {
        dbAddSettings(Settings.SOUND, Boolean.valueOf(flag).toString());
        soundOn = flag;
    }

    public static String getAppVersion() {
        return game != null ? game.getAppVersion() : "";
    }

    public static String getOsVersion() {
        return game != null ? game.getOsVersion() : "";
    }

    public static boolean vibrateEnabled() {
        return enabled && vibrateOn;
    }

    /**
     * Two cell heights plus one gap, for example 152*2+6 = 310 at density 2.
     */
    private static int computeRowHeight() {
        return CELL_SIZE * 2 + CELL_MARGIN;
    }

    public static void vibro() {
        if (vibro != null)
            vibro.vibrate();
    }

    /**
     * Picks the first band whose upper limit the density does not exceed: 2.75 gives 10, 3.3 gives
     * 11, and 0, the value before detectDevice, gives 3.
     */
    private static int computeLetterGap() {
        float d = getRealDensity();

        if (d <= 1f) return 3;
        else if (d <= 1.34) return 4;
        else if (d <= 1.5) return 5;
        else if (d <= 2f) return 6;
        else if (d <= 3f) return 10;
        else
            return 11;
    }

    /**
     * Uses the same bands as computeLetterGap; for example 1.5 gives 114 and 2.75 gives 228.
     */
    private static int computeLineHeight() {
        float d = getRealDensity();

        if (d <= 1f) return 76;
        else if (d <= 1.34) return 100;
        else if (d <= 1.5) return 114;
        else if (d <= 2f) return 152;
        else if (d <= 3f) return 228;
        else
            return 266;
    }

    /**
     * Returns 0 until detectDevice has run.
     */
    public static float getRealDensity() {
        return density;
    }

}
