/*
 * Runs the game's main menu: a background, a banner and four text buttons, plus an other-games
 * icon off iOS. These fade in one after another and fade out in reverse before any chosen action
 * runs. The inherited closing flag works as a lock: the intro chain in onInit and the outgoing
 * chain in transitionThen set it, and the request methods and the continue dialog ignore input
 * while it is set. resize lays everything out, hides it and replays the intro; on the first
 * pending pass it also offers a continue dialog when a started board id is stored.
 */
package app.download;

import app.callback.Callback;
import app.code.AnalyticsEvent;
import app.code.Command;
import app.code.PaletteId;
import app.code.PrefKey;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Gdx;
import app.core.Screen;
import app.input.RunnableListener;
import app.keyboard.CrossWord;
import app.service.AudioService;
import app.ui.Banner;
import app.ui.DialogPanel;
import app.ui.RegionWidget;
import app.util.ActorEffects;
import app.util.App;
import app.util.DebugFlags;
import app.util.RateRequestManager;
import app.util.ScanwordHelper;
import app.util.Skins;
import app.util.TestCaseChecker;
import app.util.Ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MainMenuScreen extends BaseScreen implements Screen {
    private final RegionWidget background;
    private final Banner banner;
    private final TextButton playButton;
    private final TextButton downloadButton;
    private final TextButton settingsButton;
    private final TextButton exitButton;
    /**
     * Created at most once, by showContinue; closing removes it from the stage but the field keeps
     * its reference, so a later showContinue returns early.
     */
    private DialogPanel continuePanel;
    /**
     * Stays null on iOS; refresh checks for that, while the fade helpers are handed it as is.
     */
    private RegionWidget otherGamesButton = null;
    /**
     * True from showContinue until the panel is removed; onKeyDown uses it to send back/escape to
     * the dialog instead of exiting, and refresh lays out the panel only while it is set.
     */
    private boolean continueVisible = false;

    public MainMenuScreen(SpriteBatch batch) {
        super(batch);
        // With continuous rendering off, libGDX redraws only when asked or when input arrives, not
        // every frame.
        Gdx.graphics.setContinuousRendering(false);
        ScanwordHelper.initFreeDate();
        // catch the back key (keycode 4)
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Runs before any widget is built, so the defaults are stored before anything reads them.
        initPreferences();

        background = new RegionWidget(App.getInstance().menuBackground);
        background.setZIndex(0);
        stage.addActor(background);

        banner = new Banner();
        banner.setZIndex(100);
        stage.addActor(banner);

        playButton = new TextButton(Ui.translate("MENU_PLAY"), Skins.primaryButtonStyle());
        // Transform lets scale or rotation effects apply to the button's content; the other three
        // buttons are set up the same way.
        playButton.setTransform(true);
        playButton.setZIndex(1000);
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                requestPlay();
            }
        });
        stage.addActor(playButton);

        downloadButton = new TextButton(Ui.translate("MENU_DOWNLOAD"), Skins.primaryButtonStyle());
        downloadButton.setTransform(true);
        downloadButton.setZIndex(1000);
        downloadButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                requestDownload();
            }
        });
        stage.addActor(downloadButton);

        settingsButton = new TextButton(Ui.translate("SETTINGS"), Skins.primaryButtonStyle());
        settingsButton.setTransform(true);
        settingsButton.setZIndex(1000);
        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                requestSettings();
            }
        });
        stage.addActor(settingsButton);

        exitButton = new TextButton(Ui.translate("MENU_EXIT"), Skins.primaryButtonStyle());
        exitButton.setTransform(true);
        exitButton.setZIndex(1000);
        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                requestExit();
            }
        });
        stage.addActor(exitButton);

        if (!Ui.isIos()) {
            otherGamesButton = new RegionWidget(App.getInstance().otherGamesIcon);
            otherGamesButton.addListener(new RunnableListener(() -> requestOtherGames()));
            stage.addActor(otherGamesButton);
        }
    }

    private static void showOtherGames() {
        AudioService.getInstance().showOtherGames();
    }

    // Outgoing transition: other games -> exit -> settings -> download -> play -> banner, then the callback
    private void hideExitThen(Callback callback) {
        ActorEffects.fadeOutThenOrRun(exitButton, () -> {
            hideSettingsThen(callback);
        });
    }

    /**
     * Clears the lock before running the callback, so a callback that starts a new chain (such as
     * onInit from resumeSavedGame) can set closing again without it being undone here.
     */
    private void endTransition(Callback callback) {
        closing = false;
        callback.run();
    }

    private void hideLogoThen(Callback callback) {
        ActorEffects.fadeOutThenOrRun(banner, () -> {
            endTransition(callback);
        });
    }

    private void hidePlayThen(Callback callback) {
        ActorEffects.fadeOutThenOrRun(playButton, () -> {
            hideLogoThen(callback);
        });
    }

    private void hideDownloadThen(Callback callback) {
        ActorEffects.fadeOutThenOrRun(downloadButton, () -> {
            hidePlayThen(callback);
        });
    }

    private void hideSettingsThen(Callback callback) {
        ActorEffects.fadeOutThenOrRun(settingsButton, () -> {
            hideDownloadThen(callback);
        });
    }

    /**
     * Dismissing writes an empty STARTED, which makes showContinue skip the dialog on later
     * checks.
     */
    private void closeContinue() {
        Ui.setPreference(PrefKey.STARTED, "");
        closing = false;
        continueVisible = false;
        stage.getRoot().removeActor(continuePanel);
    }

    /**
     * STARTED is parsed on each pass; a non-numeric value throws and is only logged. With no
     * matching board, nothing is resumed and the menu fades back in.
     */
    private void resumeSavedGame() {
        try {
            String started = Ui.getSetting(PrefKey.STARTED);
            for (CrossWord scan : Ui.getSavedBoards()) {
                if (scan.id == Integer.parseInt(started)) {
                    AudioService.getInstance().resumeBoard(scan);
                    return;
                }
            }
        } catch (Exception e) {
            Ui.logError(Command.cnt, e.getMessage());
        }
        onInit();
    }

    /**
     * Unlike closeContinue, this keeps STARTED, because resumeSavedGame reads it after the menu
     * has faded out.
     */
    private void dismissContinueAndResume() {
        closing = false;
        continueVisible = false;
        stage.getRoot().removeActor(continuePanel);
        transitionThen(() -> resumeSavedGame());
    }

    /**
     * Last step of the intro chain, so buttons respond only after every actor has faded in.
     */
    private void clearTransitionLock() {
        closing = false;
    }

    private void showOtherGamesButton() {
        ActorEffects.fadeInThenOrRun(otherGamesButton, () -> {
            clearTransitionLock();
        });
    }

    private void showExitButton() {
        ActorEffects.fadeInThenOrRun(exitButton, () -> {
            showOtherGamesButton();
        });
    }

    private void showSettingsButton() {
        ActorEffects.fadeInThenOrRun(settingsButton, () -> {
            showExitButton();
        });
    }

    private void showDownloadButton() {
        ActorEffects.fadeInThenOrRun(downloadButton, () -> {
            showSettingsButton();
        });
    }

    /**
     * Intro order after the banner is play, download, settings, exit, other games, then unlock.
     */
    private void showPlayButton() {
        ActorEffects.fadeInThenOrRun(playButton, () -> {
            showDownloadButton();
        });
    }

    /**
     * Shares the closing lock with the menu buttons, so taps on the dialog are ignored while the
     * intro or an outgoing transition runs, and a second tap during animateOut is dropped.
     */
    private void onContinueClosed() {
        if (closing) {
            return;
        }
        closing = true;
        continuePanel.animateOut(() -> {
            closeContinue();
        });
    }

    private void onContinueResume() {
        if (closing) {
            return;
        }
        closing = true;
        continuePanel.animateOut(() -> {
            dismissContinueAndResume();
        });
    }

    /**
     * Returns early when nothing was started or the panel already exists, so a second dialog is
     * never stacked.
     */
    private void showContinue() {
        String started = Ui.getSetting(PrefKey.STARTED);
        if (started.isEmpty() || continuePanel != null) {
            return;
        }
        continuePanel = new DialogPanel() {
            @Override
            public void onDismiss() {
                onContinueClosed();
            }

            @Override
            public void onConfirm() {
                onContinueResume();
            }
        };
        continueVisible = true;
        stage.addActor(continuePanel);
        continuePanel.setMessage(Ui.translate("CONTINUE"));
    }

    /**
     * Reached through runCallback on the first resize; plays the intro and then clears
     * initPending, so later resizes go straight to onInit.
     */
    private void completeIntro() {
        onInit();
        initPending = false;
    }

    /**
     * Each request method has the same shape: it does nothing while locked, plays the click sound,
     * and runs its action only after transitionThen has faded the whole menu out.
     */
    private void requestExit() {
        if (closing) {
            return;
        }
        Ui.playClick();
        transitionThen(() -> exitApp());
    }

    private void requestPlay() {
        if (closing) {
            return;
        }
        Ui.playClick();
        transitionThen(() -> startGame());
    }

    private void requestDownload() {
        if (closing) {
            return;
        }
        Ui.playClick();
        transitionThen(() -> openDownload());
    }

    private void requestSettings() {
        if (closing) {
            return;
        }
        Ui.playClick();
        transitionThen(() -> openSettings());
    }

    private void requestOtherGames() {
        if (closing) {
            return;
        }
        Ui.playClick();
        Ui.logEvent(AnalyticsEvent.OTHER_GAMES_WINDOW);
        transitionThen(() -> showOtherGames());
    }

    /**
     * Sets the lock at once so taps during the fade-out are ignored; the callback runs only after
     * the banner has faded and endTransition has cleared the lock.
     */
    private void transitionThen(Callback callback) {
        closing = true;
        ActorEffects.fadeOutThenOrRun(otherGamesButton, () -> {
            hideExitThen(callback);
        });
    }

    /**
     * Most blocks are guarded by a stored flag or an absence check, so repeated launches leave
     * stored choices alone, whereas the analytics events, the rate check and the LAST_OPENED_SCAN
     * reset run on every construction.
     */
    private void initPreferences() {
        if (!Ui.getSetting(PrefKey.INITIALIZED).equals("1")) {
            Ui.setPreference(PrefKey.SOUND, Boolean.FALSE.toString());
            Ui.setPreference(PrefKey.JUMP, Boolean.TRUE.toString());
            Ui.setPreference(PrefKey.VIBRATE, Boolean.FALSE.toString());
            Ui.setPreference(PrefKey.INITIALIZED, "1");
        }
        if (Ui.getSetting(PrefKey.VERSION).isEmpty()) {
            Ui.setPreference(PrefKey.VERSION, "1");
        }

        ScanwordHelper.setIfAbsent(PrefKey.PALETTE, PaletteId.PALETTE1.toString());
        ScanwordHelper.setIfAbsent(PrefKey.CLOSE_KEYBOARD, Boolean.FALSE.toString());
        ScanwordHelper.setIfAbsent(PrefKey.NEXT_WORD_OLD_MODE, Boolean.TRUE.toString());

        // Resets the test cases once; after INITIALIZED_2400 holds "1" this block is skipped.
        if (!Ui.getSetting(PrefKey.INITIALIZED_2400).equals("1")) {
            TestCaseChecker.resetTestCases();
            Ui.setPreference(PrefKey.INITIALIZED_2400, "1");
        }

        // This block sets no flag, so with testScans on it runs on each construction while
        // INITIALIZED_TEST is not "1".
        if (DebugFlags.testScans && !Ui.getSetting(PrefKey.INITIALIZED_TEST).equals("1")) {
            TestCaseChecker.checkTestCases();
        }

        Ui.logEventWithData(AnalyticsEvent.HINTS, Ui.getSetting(PrefKey.HINT_COUNT));

        // Captions default to disabled when ScanwordHelper reports no progress; an existing value
        // is kept.
        boolean noProgress = ScanwordHelper.hasNoProgress();
        ScanwordHelper.setIfAbsent(PrefKey.DISABLE_CAPTIONS, String.valueOf(noProgress));

        RateRequestManager.getInstance().checkRateRequest();
        Ui.logEventWithData(AnalyticsEvent.PALETTE, ScanwordHelper.getPalette().toString());
        Ui.setPreference(PrefKey.LAST_OPENED_SCAN, "");
    }

    /**
     * Ends the JVM with status 0 once the menu has faded out.
     */
    private static void exitApp() {
        System.exit(0);
    }

    private static void startGame() {
        AudioService.getInstance().startGame(false);
    }

    private static void openDownload() {
        AudioService.getInstance().showDownload();
    }

    private static void openSettings() {
        AudioService.getInstance().showSettings();
    }

    @Override
    void onInit() {
        // Locks input for the whole fade-in; clearTransitionLock at the end of the chain releases
        // it.
        closing = true;
        System.out.println("Start animation");
        ActorEffects.fadeInThenOrRun(banner, () -> {
            showPlayButton();
        });
    }

    @Override
    public void resize(int w, int h) {
        // Zoom and screen size are refreshed before refresh so the layout reads the new Ui
        // dimensions; passing true to the viewport update recentres the camera.
        Ui.refreshZoom();
        stage.getViewport().update(w, h, true);
        Ui.setScreenSize(w, h);
        refresh();
        finishInit();
        showDialog();

        // On the first pass the continue dialog is offered and the intro is deferred through
        // runCallback; on later passes the intro replays at once, since refresh has just hidden
        // every actor.
        if (initPending) {
            showContinue();
            ActorEffects.runCallback(stage, () -> completeIntro());
        } else {
            onInit();
        }
    }

    @Override
    void onKeyDown(int keycode) {
        // 4 = back, 111 = escape, 82 = menu
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            // With the dialog open, back or escape dismisses it, which also clears STARTED;
            // otherwise it goes through the exit transition.
            if (continueVisible) {
                onContinueClosed();
            } else {
                requestExit();
            }
            return;
        }
        // The menu key opens settings through the same locked transition as the settings button.
        if (keycode == 82) {
            requestSettings();
        }
    }

    @Override
    void refresh() {
        background.setSize(Ui.screenWidth, Ui.screenHeight);
        background.setPosition(0f, 0f);

        playButton.setHeight(Ui.unitSize);
        downloadButton.setHeight(Ui.unitSize);
        settingsButton.setHeight(Ui.unitSize);
        exitButton.setHeight(Ui.unitSize);

        // distance of the first button from the top of the screen
        float space = (Ui.screenHeight - ((Ui.unitSize * 4f) + (Ui.gap * 2f) + Ui.unitSize)) / 6f;
        // Example: screen height 1000, unitSize 100, gap 20: space = (1000 - 540) / 6 ≈ 76.7 and
        // stride ≈ 306.7, so play sits at y = (int)(1000 - 306.7 - 100) = 593, download at 393,
        // settings at 273 and exit at 153.
        float stride = space * 4f;
        // Every button is 5/4 of boardSize wide, e.g. 500 for a board of 400, and centred
        // horizontally; the int casts snap positions to whole pixels.
        playButton.setWidth(Ui.boardSize * 5f / 4f);
        downloadButton.setWidth(Ui.boardSize * 5f / 4f);
        settingsButton.setWidth(Ui.boardSize * 5f / 4f);
        exitButton.setWidth(Ui.boardSize * 5f / 4f);

        playButton.setPosition((int) ((Ui.screenWidth - playButton.getWidth()) / 2f), (int) (Ui.screenHeight - stride - playButton.getHeight()));
        // Download sits two units below play, leaving one unit of empty space, while settings and
        // exit are each spaced by gap plus one unit.
        downloadButton.setPosition((int) ((Ui.screenWidth - downloadButton.getWidth()) / 2f), (int) (playButton.getY() - (Ui.unitSize * 2f)));
        settingsButton.setPosition((int) ((Ui.screenWidth - settingsButton.getWidth()) / 2f), (int) (downloadButton.getY() - Ui.gap - Ui.unitSize));
        exitButton.setPosition((int) ((Ui.screenWidth - exitButton.getWidth()) / 2f), (int) (settingsButton.getY() - Ui.gap - Ui.unitSize));
        if (otherGamesButton != null) {
            // The icon sits one gap above the bottom and one gap right of the left screen padding.
            otherGamesButton.setPosition((int) (Ui.gap + Ui.getScreenPadding().getLeft()), (int) Ui.gap);
        }

        banner.setPosition(Ui.getScreenPadding().getLeft(), Ui.getScreenPadding().getBottom());
        banner.updateSize();
        banner.updateLayout();

        if (continuePanel != null && continueVisible) {
            continuePanel.layoutChildren();
        }

        // Each actor is faded out with a zero duration, so the intro chain that resize starts next
        // begins from hidden actors.
        ActorEffects.fadeOutFor(banner, 0f);
        ActorEffects.fadeOutFor(playButton, 0f);
        ActorEffects.fadeOutFor(downloadButton, 0f);
        ActorEffects.fadeOutFor(settingsButton, 0f);
        ActorEffects.fadeOutFor(exitButton, 0f);
        if (otherGamesButton != null) {
            ActorEffects.fadeOutFor(otherGamesButton, 0f);
        }
    }
}
