package app.util;

import app.ads.AdConfig;
import app.audio.AudioService;
import app.code.AnalyticsEvent;
import app.code.Platform;
import app.code.PrefKey;
import app.code.Ui;
import app.keyboard.ButtonGroup;
import app.keyboard.ChoiceCell;
import app.keyboard.CrossWord;
import app.listeners.BannerListener;
import app.listeners.Callback;
import app.listeners.DatabaseListener;
import app.listeners.ImportCallback;
import app.listeners.InterstitialListener;
import app.listeners.MenuListener;
import app.listeners.TransactionListener;
import app.listeners.Tracker;
import app.sound.Sound;
import app.text.TextBundle;
import app.words.Cell;
import app.words.Word;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;

/**
 * Global settings, calculated values and a bridge to the platform code.
 */
public class GameController {

    public static final Integer DEFAULT_FIVE_ALIAS;
    public static final Integer DEFAULT_FIVE = 5;
    public static final Integer DEFAULT_SEVEN = 7;
    public static final Integer DEFAULT_TEN = 10;
    public static boolean initialized = false;
    public static float               pixelRatio = 1;
    public static Integer             boardWidth, boardHeight, tileSize, lineHeight, rowHeight, letterGap;
    public static Integer             screenWidth, screenHeight, usableWidth, usableHeight;
    public static int                 gridCols, gridRows;
    public static float unitSize, gap, spacing, boardSize;
    public static float captionHeight, textSize, fadeStep;
    public static float                      scale;
    public static int                        bannerHeight;
    private static TransactionListener       ratings;
    private static DatabaseListener          notifier;
    private static Sound                     clickSound    = null;
    private static Sound                     successSound  = null;
    private static Sound                     winSound      = null;
    private static long                      startTime     = 0;
    private static InterstitialListener      platform;
    private static BannerListener            database;
    private static Tracker                   tracker;
    private static boolean                   enabled;
    private static boolean                   vibrateOn;
    private static boolean                   jumpOn;
    private static boolean                   closeKeyboard;
    private static MenuListener              gameApp;
    private static TextBundle                bundle;
    private static float                     density;
    private static boolean                   soundOn       = true;
    private static boolean                   oldWordMode   = true;
    private static boolean                   captionsDisabled;
    private static final ScreenPadding       screenPadding = new ScreenPadding();

    static {
        // These defaults apply until loadSettings runs, so before that every gated getter reports
        // its setting as on, except close-keyboard and captions.
        DEFAULT_FIVE_ALIAS = DEFAULT_FIVE;
        enabled = true;
        vibrateOn = true;
        jumpOn = true;
        closeKeyboard = false;
        captionsDisabled = false;
    }

    public static ScreenPadding getScreenPadding() {
        return screenPadding;
    }

    public static String translate(String key) {
        // Returns "" until setScreenSize has loaded the bundle.
        return bundle != null ? bundle.get(key) : "";
    }

    public static void flushData() {
        if (gameApp != null)
            gameApp.flushData();
    }

    public static void sendMessage(String msg) {
        if (notifier != null)
            notifier.sendMessage(msg);
    }

    public static void setupBoard(CrossWord cells) {
        pixelRatio = ScanwordHelper.getScale();
        gridCols = cells.cols;
        gridRows = cells.rows;
        // For example, density 2 gives a tile size of 52.
        tileSize = (int) (26 * getDensity());
        // The letter gap and line height must be set before computeRowHeight, which reads both.
        letterGap = computeLetterGap();
        lineHeight = computeLineHeight();
        rowHeight = computeRowHeight();
        // At density 2 (line 152, gap 6) with 9 cols, the width is 9*158 = 1422. The height drops
        // the last gap, so 12 rows give 12*158-6 = 1890.
        boardWidth = gridCols * (lineHeight + letterGap);
        boardHeight =
            gridRows * (lineHeight + letterGap) - letterGap;

        // Requires setDatabase to have been called first. Any value other than "true" (ignoring
        // case) turns old word mode off.
        oldWordMode =
            Boolean.parseBoolean(database.getSetting(PrefKey.NEXT_WORD_OLD_MODE));
    }

    public static boolean isIos() {
        return gameApp != null && gameApp.getPlatform().equals(Platform.os_iOS);
    }

    public static boolean isOldWordMode() {
        return oldWordMode;
    }

    public static boolean isInterstitialReady() {
        return platform != null && platform.isReady();
    }

    public static boolean isJumpEnabled() {
        return enabled && jumpOn;
    }

    /**
     * Parses "%%"-separated puzzle data: title, size as "RxC", grid lines starting at line 3,
     * then "key;type;index;clue" words until "#####", and stores it in the database.
     */
    public static boolean loadPuzzle(int id, String base64data) {
        try {
            String gameTitle = "FromBase64";
            int rows = 0, cols = 0;
            Word word;
            String row;
            Cell[][] data = null;
            ArrayList<Word> words = new ArrayList<>();
            // The first chunk is handled on the first pass. Without any "%%", indexOf returns -1
            // and substring throws.
            String tempText = base64data.substring(0, base64data.indexOf("%%"));
            String realText = base64data.substring(base64data.indexOf("%%") + 2);

            int lineNumber = 0;
            while (!realText.isEmpty()) {
                switch (lineNumber) {
                    case 0:
                        gameTitle = tempText;
                        break;
                    case 1:
                        // Line 1 is "RxC"; for example "12x9" gives 12 rows and 9 cols. The grid
                        // is allocated here, so this line must come before any grid line.
                        rows = Integer.parseInt(tempText.substring(0,
                                                                   tempText.indexOf("x")));
                        cols = Integer.parseInt(tempText.substring(tempText.indexOf("x") + 1));
                        data = new Cell[rows][cols];
                        for (int i = 0; i < rows; i++) {
                            for (int j = 0; j < cols; j++) {
                                data[i][j] = new Cell(i, j);
                            }
                        }
                        break;
                }

                // Grid lines are lines 3 to cols+2, one line per column (cellIndex), and line 2 is
                // never read. Each line holds one token per row, and every token, including the
                // last, must be followed by a space or substring(0, -1) throws.
                if (lineNumber > 2 && lineNumber < cols + 3) {
                    String hint;
                    int cellIndex = lineNumber - 3;
                    row = tempText;
                    int i = 0;
                    while (!row.isEmpty()) {
                        // Only the second character of a token counts; for example "a# " gives the
                        // hint "#".
                        hint = row.substring(0, row.indexOf(" ")).substring(1, 2);
                        row = row.substring(row.indexOf(" ") + 1);
                        // "#" blocks the cell, "*" marks it, "_" leaves it empty, and any other
                        // character becomes the cell's letter.
                        switch (hint) {
                            case "#":
                                data[i][cellIndex].block();
                                break;
                            case "*":
                                data[i][cellIndex].mark();
                                break;
                            case "_":
                                break;
                            default:
                                data[i][cellIndex].letter = hint.toCharArray()[0];
                        }
                        i++;
                    }
                }

                // Word lines start at cols+4, so line cols+3 is skipped. With 9 cols, the grid
                // takes lines 3..11, line 12 is ignored, and words start at 13.
                if (lineNumber > cols + 3) {
                    if (tempText.equals("#####")) {
                        break;
                    }
                    // The format is "key;type;index;clue". The clue is whatever follows the third
                    // ";", so it may contain further semicolons.
                    String key = tempText.substring(0, tempText.indexOf(";"));
                    tempText = tempText.substring(tempText.indexOf(";") + 1);
                    String type = tempText.substring(0, tempText.indexOf(";"));
                    tempText = tempText.substring(tempText.indexOf(";") + 1);
                    int index = Integer.parseInt(tempText.substring(0, tempText.indexOf(";")));

                    tempText = tempText.substring(tempText.indexOf(";") + 1);

                    // An empty clue aborts the whole load before anything is written to the
                    // database.
                    if (tempText.isEmpty()) {
                        System.out.println("No definition for word " + key);
                        return false;
                    } else {
                        word = new Word(key);
                        word.clues.add(tempText);
                        word.type = type;
                        word.index = index;
                        words.add(word);
                    }
                }
                lineNumber++;

                // Advances to the next chunk. When no separator is left, the loop ends and the
                // current tempText is discarded.
                if (realText.contains("%%")) {
                    tempText = realText.substring(0, realText.indexOf("%%"));
                    realText = realText.substring(realText.indexOf("%%") + 2);
                } else {
                    realText = "";
                }
            }

            // Writing starts only after parsing finished, so a parse failure leaves the database
            // untouched.
            database.beginTransaction();
            database.createBoard(id, gameTitle, rows, cols, words.size(), 0, 0, 0);

            // Blocked cells are stored with an empty letter. Marked cells and cells without a
            // letter are not written at all.
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    Cell cell = data[i][j];
                    if (cell.blocked) {
                        database.setCell(id, i, j, "", "", 0);
                    } else if (!cell.marked && cell.letter != 0) {
                        database.setCell(id, i, j, String.valueOf(cell.letter), "", 0);
                    }
                }
            }

            for (Word w : words) {
                // Only the first clue of each word is stored.
                database.addWord(id, w.clues.get(0), String.valueOf(w.key), w.type, w.index);
            }
            database.commitTransaction();
            return true;
        } catch (Exception e) {
            // Any parse or database exception is logged and reported as false.
            logError(Ui.dwn, e.getMessage());
            return false;
        }
    }

    public static void pauseAds() {
        if (platform != null)
            platform.pause();
    }

    public static void showBanner() {
        if (platform != null)
            platform.showBanner();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void trackEvent(String event) {
        if (tracker != null)
            tracker.trackEvent(event);
    }

    public static void recordScreen(String path) {
        if (gameApp != null)
            gameApp.recordScreen(path);
    }

    public static void registerListener(ImportCallback listener) {
        gameApp.registerListener(listener);
    }

    public static void playClick() {
        if (clickSound != null && soundOn)
            clickSound.play();
    }

    public static void playSuccess() {
        if (successSound != null && soundOn)
            successSound.setVolume(0.1f);
    }

    /**
     * Plays "win" prompt sound.
     */
    public static void playWin() {
        if (winSound != null && soundOn)
            winSound.play();
    }

    public static void endSession() {
        if (tracker != null)
            tracker.endSession();
    }

    private static void loadSoundSetting() {
        String value = getSetting(PrefKey.SOUND);
        soundOn = Boolean.parseBoolean(value);
    }

    public static void spendHints(int amount) {
        if (database != null) {
            // Throws NumberFormatException if the stored count is empty or not a number. The
            // result has no lower bound, so spending more than is stored gives a negative count.
            Integer hintCounter = Integer.parseInt(database.getSetting(PrefKey.HINT_COUNT));
            hintCounter -= amount;
            database.setSetting(PrefKey.HINT_COUNT, hintCounter.toString());
        }
    }

    static void commitTransaction() {
        if (gameApp != null)
            gameApp.commitTransaction();
    }

    public static void pauseApp() {
        if (gameApp != null)
            gameApp.pauseApp();
    }

    public static void resumeApp() {
        if (gameApp != null)
            gameApp.resumeApp();
    }

    public static void showToast(String message) {
        if (gameApp != null)
            gameApp.showToast(message);
    }

    public static void markStarted() {
        initialized = true;
        AudioService.getInstance().stopAll();
    }

    public static void logError(Ui screen, String message) {
        // The message is truncated before sending, and the event name carries the screen, for
        // example "ERROR:" plus the screen name.
        sendLog(AnalyticsEvent.ERROR + ":" + screen.toString(), ScanwordHelper.truncate(message));
    }

    private static void measureCaption() {
        // Measured only once; the value stays fixed after the first call. Two label heights plus
        // two gaps, for example 20 + 24 + 24 = 68.
        if (captionHeight == 0) {
            Label labelN = new Label("1", UiStyles.mainStyleFontN());
            Label labelL = new Label("1", UiStyles.mainStyleFontL());
            captionHeight = labelN.getPrefHeight() + labelL.getPrefHeight() + 2 * gap;
        }
    }

    public static void logEvent(AnalyticsEvent event) {
        logEventWithData(event, "");
    }

    private static void detectDevice() {
        if (GameController.isIos()) {
            // Exact native resolutions in either orientation, mapped to a fixed density.
            if (matchesScreen(1136, 640)) {
                Logger.log("iOS device: 5s, SE 2016, iPod Touch");
                density = 2f;
            } else if (matchesScreen(1334, 750)) {
                Logger.log("iOS device: 6, 6S, 7, 8, SE 2020");
                density = 2f;
            } else if (matchesScreen(1792, 828)) {
                Logger.log("iOS device: Xr, 11");
                density = 2f;
            } else if (matchesScreen(2048, 1536)) {
                Logger.log("iOS device iPad: Air, Air 2, Mini 2, Mini 3, Mini 4, Mini 5, Pro 9.7, iPad (5th), iPad (6th)");
                density = 2.75f;
            } else if (matchesScreen(2160, 1620)) {
                Logger.log("iOS device iPad: iPad (7th, 8th, 9th)");
                density = 2.75f;
            } else if (matchesScreen(2224, 1668)) {
                Logger.log("iOS device iPad: Pro 10.5, Air 3");
                density = 2.75f;
            } else if (matchesScreen(2266, 1488)) {
                Logger.log("iOS device iPad: Mini 6");
                density = 2.75f;
            } else if (matchesScreen(2360, 1640)) {
                Logger.log("iOS device iPad: Air 4");
                density = 2.75f;
            } else if (matchesScreen(2388, 1688)) {
                Logger.log("iOS device iPad: Pro 11 (1st, 2nd, 3rd)");
                density = 2.75f;
            } else if (matchesScreen(1920, 1080)) {
                Logger.log("iOS device: 6 plus, 6S plus, 7 plus, 8 plus");
                density = 3f;
            } else if (matchesScreen(2340, 1080)) {
                Logger.log("iOS device: 12 Mini, 13 Mini");
                density = 3f;
            } else if (matchesScreen(2436, 1125)) {
                Logger.log("iOS device: Xs, X, 11 Pro");
                density = 3f;
            } else if (matchesScreen(2532, 1170)) {
                Logger.log("iOS device: 12 Pro, 12, 13 Pro, 13");
                density = 3f;
            } else if (matchesScreen(2688, 1242)) {
                Logger.log("iOS device: Xs Max, 11 Pro Max");
                density = 3f;
            } else if (matchesScreen(2778, 1284)) {
                Logger.log("iOS device: 12 Pro Max, 13 Pro Max");
                density = 3f;
            } else if (matchesScreen(2732, 2048)) {
                Logger.log("iOS device iPad: Pro 12.9 (1st, 2nd, 3nd, 4th, 5th)");
                density = 3.3f;
            } else {
                Logger.log("iOS device: Unknown");
                // Unlisted iOS screens: a long side under 1800 px gets density 2, otherwise 3.
                if (Math.max(screenHeight, screenWidth) < 1800) {
                    density = 2f;
                } else {
                    density = 3f;
                }
            }
        } else {
            // On other platforms the density comes straight from the device.
            density = AdConfig.device.density();
        }
        Logger.log("SCREEN SIZE = " +
            screenWidth + ":" + screenHeight + ". DENSITY = " + density);
        Logger.log("DATE_INSTALLED = " + getSetting(PrefKey.DATE_INSTALLED));
        Logger.log("SHOW_HOR_BANNER = " + getSetting(PrefKey.SHOW_HOR_BANNER));
    }

    public static void logEventWithData(AnalyticsEvent event, String data) {
        if (tracker != null)
            tracker.logEventWithData(event, data);
    }

    public static void setScreenSize(int width, int height) {
        screenHeight = height;
        screenWidth = width;
        // The screen size must be assigned first: matchesScreen unboxes both fields, and
        // everything below scales by the density chosen here.
        detectDevice();
        App.loadAssets();
        textSize = 19 * getDensity();
        if (bundle == null)
            bundle = TextBundle.load(AdConfig.files.resolve("i18n/MyBundle"));
        // At density 2: textSize 38, gap 12, spacing 36, unitSize 96, boardSize 384, bannerHeight
        // 300.
        gap = (int) (6 * getDensity());

        // Padding is filled in before the usable area is derived from it. Without gameApp the
        // padding keeps its current values.
        updatePadding();
        usableWidth = screenWidth - (int) (screenPadding.getLeft() + screenPadding.getRight());
        usableHeight = screenHeight - (int) (screenPadding.getBottom() + screenPadding.getTop());
        spacing = 3 * gap;
        fadeStep = 0.1f;
        unitSize = 48 * getDensity();
        boardSize = 4 * unitSize;
        bannerHeight = (int) (150 * getDensity());

        // Sounds are created only once, so later calls to setScreenSize reuse them.
        if (clickSound == null)
            clickSound =
                AdConfig.audio.newSound(AdConfig.files.resolve("sounds/click.wav"));
        if (successSound == null)
            successSound =
                AdConfig.audio.newSound(AdConfig.files.resolve("sounds/success.wav"));
        if (winSound == null)
            winSound =
                AdConfig.audio.newSound(AdConfig.files.resolve("sounds/win.wav"));

        loadSoundSetting();
        loadSettings();
        // Must run after gap is set, since the caption height includes 2 * gap.
        measureCaption();
    }

    private static void sendLog(String eventName, String message) {
        if (tracker != null)
            tracker.sendLog(eventName, message);
    }

    private static void updatePadding() {
        if (gameApp != null) {
            gameApp.setScreenPadding(screenPadding);
            Logger.log("ScreenPadding = " + screenPadding);
        }
    }

    public static void setTracker(Tracker tracker) {
        GameController.tracker = tracker;
    }

    public static boolean isKeyboardClosable() {
        return enabled && closeKeyboard;
    }

    public static void setDatabase(BannerListener database) {
        GameController.database = database;
    }

    public static void setPreference(PrefKey key, String value) {
        if (database != null) {
            database.setSetting(key, value);
        }
    }

    public static void setGameApp(MenuListener gameApp) {
        GameController.gameApp = gameApp;
    }

    public static void beginDbTransaction() {
        database.beginTransaction();
    }

    public static void setPlatform(InterstitialListener platform) {
        GameController.platform = platform;
    }

    public static void endDbTransaction() {
        database.commitTransaction();
    }

    public static void setMessenger(DatabaseListener messenger) {
        GameController.notifier = messenger;
    }

    public static ChoiceCell[][] getCells(CrossWord cells) {
        return database != null ? database.getCells(cells) : null;
    }

    public static void setRatings(TransactionListener ratings) {
        GameController.ratings = ratings;
    }

    public static ArrayList<CrossWord> getSavedBoards() {
        return database != null ? database.getSavedBoards() : new ArrayList<>();
    }

    public static void restart() {
        if (gameApp != null)
            gameApp.restart();
    }

    public static String getSetting(PrefKey key) {
        // Without a database every setting reads as "", never null.
        return database != null ? database.getSetting(key) : "";
    }

    public static void pauseAdsNow() {
        if (platform != null)
            platform.pauseNow();
    }

    public static ArrayList<ButtonGroup> getWords(CrossWord cells) {
        return database != null ? database.getWords(cells) : null;
    }

    public static void showAd(Callback listener) {
        if (platform != null)
            platform.showAd(listener);
    }

    public static void saveCell(ChoiceCell entry) {
        if (database != null)
            database.saveCell(entry);
    }

    private static void logTimestamp(String name) {
        // An empty name gives no label in parentheses.
        String separator = name.isEmpty() ? "" : "(" + name + ")";
        long finish = System.currentTimeMillis();
        // Until recordStartTime is called, startTime is 0, so the first value logged is the raw
        // current time in ms.
        Logger.log("TimeStamp " + separator + ": " + (finish - startTime));
    }

    public static void saveBoard(CrossWord cells) {
        if (database != null)
            database.saveBoard(cells);
    }

    public static void markTime(String text) {
        // Logs the interval since the previous mark, then restarts the clock, so each entry is a
        // split time.
        logTimestamp(text);
        recordStartTime();
    }

    public static void showRewarded() {
        if (platform != null)
            platform.showRewarded();
    }

    /**
     * Orientation-independent: 640x1136 and 1136x640 both match. Throws if either screen field is
     * still null.
     */
    private static boolean matchesScreen(int a, int b) {
        return (screenHeight == a && screenWidth == b) || (screenHeight == b && screenWidth == a);
    }

    public static boolean isCaptionsDisabled() {
        return enabled && captionsDisabled;
    }

    public static void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    public static void showBannerAd() {
        if (platform != null)
            platform.showBannerAd();
    }

    public static void refreshZoom() {
        if (platform != null)
            scale = platform.getZoom();
    }

    public static void removeListener(ImportCallback listener) {
        if (gameApp != null)
            gameApp.removeListener(listener);
    }

    public static void loadSettings() {
        // Outside control mode, the jump, vibrate, close-keyboard and captions getters all return
        // false, whatever the stored values. A missing setting reads as "" and parses to false.
        enabled = ScanwordHelper.isControlMode();
        vibrateOn = Boolean.parseBoolean(getSetting(PrefKey.VIBRATE));
        jumpOn = Boolean.parseBoolean(getSetting(PrefKey.JUMP));
        closeKeyboard = Boolean.parseBoolean(getSetting(PrefKey.CLOSE_KEYBOARD));
        captionsDisabled = Boolean.parseBoolean(getSetting(PrefKey.DISABLE_CAPTIONS));
    }

    public static boolean isRewardReady() {
        return platform != null && platform.isRewardReady();
    }

    public static void setOldWordMode(boolean value) {
        // The setting is persisted only when a database is set; the in-memory flag changes either
        // way.
        setPreference(PrefKey.NEXT_WORD_OLD_MODE, Boolean.valueOf(value).toString());
        oldWordMode = value;
    }

    public static String getAppName() {
        return gameApp != null ? gameApp.getAppName() : "";
    }

    public static void setSoundOn(boolean flag) {
        // The setting is persisted only when a database is set; the in-memory flag changes either
        // way.
        setPreference(PrefKey.SOUND, Boolean.valueOf(flag).toString());
        soundOn = flag;
    }

    public static String getVersion() {
        return gameApp != null ? gameApp.getVersion() : "";
    }

    public static boolean isVibrationEnabled() {
        return enabled && vibrateOn;
    }

    private static int computeRowHeight() {
        // Two lines plus one gap, for example 2*152 + 6 = 310 at density 2.
        return lineHeight * 2 + letterGap;
    }

    public static void requestReview() {
        if (ratings != null)
            ratings.requestReview();
    }

    private static int computeLetterGap() {
        float d = getDensity();

        // Density 2.75 falls in the "<= 3" band, giving 10; 3.3 gives 11.
        if (d <= 1f) return 3;
        else if (d <= 1.34) return 4;
        else if (d <= 1.5) return 5;
        else if (d <= 2f) return 6;
        else if (d <= 3f) return 10;
        else
            return 11;
    }

    private static int computeLineHeight() {
        float d = getDensity();

        // Roughly 76 px per density unit: 1 gives 76, 2 gives 152, 3 gives 228, 3.3 gives 266.
        if (d <= 1f) return 76;
        else if (d <= 1.34) return 100;
        else if (d <= 1.5) return 114;
        else if (d <= 2f) return 152;
        else if (d <= 3f) return 228;
        else
            return 266;
    }

    public static float getDensity() {
        return density;
    }

}
