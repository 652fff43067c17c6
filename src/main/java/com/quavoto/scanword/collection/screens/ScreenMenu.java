/*
 * Main menu screen. The constructor prepares default settings and initial scanwords in the
 * database, then builds a background, a picture, four text buttons and, except on iOS, an
 * other-games sprite. On resize, setStartPosition lays the actors out hidden, and the privacy form
 * and the continue-last-game dialog may appear; startAnimation then fades the actors in one after
 * another. Each button plays a click and calls finishAnimation, which fades the actors out in
 * reverse order before switching screens through CrossCollection. While a fade chain or dialog
 * hide runs, the shared appearing flag makes every handler return early.
 */
package com.quavoto.scanword.collection.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.quavoto.scanword.collection.CrossCollection;
import com.quavoto.scanword.collection.actors.ActorSprite;
import com.quavoto.scanword.collection.actors.DialogWindow;
import com.quavoto.scanword.collection.actors.MainMenuPicture;
import com.quavoto.scanword.collection.enums.AnalyticEvents;
import com.quavoto.scanword.collection.enums.Palette;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.game.CrossDefinition;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.listeners.ActorButton3Listener;
import com.quavoto.scanword.collection.logic.Animation;
import com.quavoto.scanword.collection.logic.Debug;
import com.quavoto.scanword.collection.logic.InitialScans;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.RateRequest;
import com.quavoto.scanword.collection.logic.Styles;
import com.quavoto.scanword.collection.logic.TM;
import com.quavoto.scanword.collection.logic.Utils;

public class ScreenMenu extends AbstractScreen {
    private final ActorSprite actorBackground;
    private final MainMenuPicture mainPicture;

    private final TextButton btnPlay;
    private final TextButton btnDownload;
    private final TextButton btnSettings;
    private final TextButton btnExit;

    private ActorSprite btnOtherGames = null;

    private DialogWindow dlgContinueLastGame;
    private boolean showingDialogContinueLastGame = false;

    public ScreenMenu(SpriteBatch batch) {
        super(batch);
        // Frames are drawn only on input events or explicit render requests, not on every tick.
        Gdx.graphics.setContinuousRendering(false);

        Utils.initTimeToGetFreeSeconds();

        // Catching BACK keeps the system from handling it, so the key reaches processKey through
        // the stage.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        initScans();


        actorBackground = new ActorSprite(TM.getInstance().background);
        actorBackground.setZIndex(0);
        stage.addActor(actorBackground);

        mainPicture = new MainMenuPicture();
        mainPicture.setZIndex(100);
        stage.addActor(mainPicture);

        btnPlay = new TextButton(P.getString("MENU_PLAY"), Styles.button());
        btnPlay.setTransform(true);
        btnPlay.setZIndex(1000);
        btnPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                actionPlay();
            }
        });
        stage.addActor(btnPlay);

        btnDownload = new TextButton(P.getString("MENU_DOWNLOAD"), Styles.button());
        btnDownload.setTransform(true);
        btnDownload.setZIndex(1000);
        btnDownload.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                actionShowDownload();
            }
        });
        stage.addActor(btnDownload);


        btnSettings = new TextButton(P.getString("SETTINGS"), Styles.button());
        btnSettings.setTransform(true);
        btnSettings.setZIndex(1000);
        btnSettings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                actionShowSettings();
            }
        });
        stage.addActor(btnSettings);


        btnExit = new TextButton(P.getString("MENU_EXIT"), Styles.button());
        btnExit.setTransform(true);
        btnExit.setZIndex(1000);
        btnExit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                actionExit();
            }
        });
        stage.addActor(btnExit);

        // On iOS btnOtherGames stays null, and setStartPosition checks for that before positioning
        // or hiding it.
        if (!P.isIOS()) {
            btnOtherGames = new ActorSprite(TM.getInstance().other_games);
            btnOtherGames.addListener(new ActorButton3Listener(this::btnOtherGamesClick));
            stage.addActor(btnOtherGames);
        }
    }

    /**
     * Does nothing while appearing; the process exits only after the whole fade-out chain has
     * finished.
     */
    private void actionExit() {
        if (appearing) {
            return;
        }

        P.playSoundClick();
        finishAnimation(() -> System.exit(0));

    }


    private void actionPlay() {
        if (appearing) {
            return;
        }

        P.playSoundClick();

        finishAnimation(() -> CrossCollection.getInstance().showSelectCrossScreen(false));
    }


    private void actionShowDownload() {
        if (appearing) {
            return;
        }

        P.playSoundClick();

        finishAnimation(() -> CrossCollection.getInstance().showDownloadScreen());
    }

    private void actionShowSettings() {
        if (appearing) {
            return;
        }

        P.playSoundClick();

        finishAnimation(() -> CrossCollection.getInstance().showSettingsScreen());
    }

    private void btnOtherGamesClick() {
        if (appearing) {
            return;
        }

        P.playSoundClick();

        // The analytics event is sent at click time, before the fade-out starts.
        P.sendEvent(AnalyticEvents.OTHER_GAMES_WINDOW);
        finishAnimation(() -> CrossCollection.getInstance().showOtherGamesScreen());
    }


    /**
     * Each fade starts from the completion callback of the previous one, in the reverse of
     * startAnimation's order. The last callback clears appearing just before running action, so
     * the action runs with input unblocked.
     */
    private void finishAnimation(IAction action) {
        appearing = true;
        Animation.fadeOut2(btnOtherGames,
                () -> Animation.fadeOut2(btnExit,
                        () -> Animation.fadeOut2(btnSettings,
                                () -> Animation.fadeOut2(btnDownload,
                                        () -> Animation.fadeOut2(btnPlay,
                                                () -> Animation.fadeOut2(mainPicture, () -> {
                                                    appearing = false;
                                                    action.action();
                                                }))))));
    }


    /**
     * Функция подготовки к началу БД
     */
    private void initScans(){
        /* Если это первый запуск */
        if (!P.dbGetSettings(Settings.INITIALIZED).equals("1")) {
            /* Настройки по умолчанию */
            P.dbAddSettings(Settings.SOUND, Boolean.FALSE.toString());
            // Defaults are stored as strings, for example Boolean.FALSE.toString() gives "false",
            // and they are written only while INITIALIZED is not "1".
            P.dbAddSettings(Settings.JUMP, Boolean.TRUE.toString());
            P.dbAddSettings(Settings.VIBRATE, Boolean.FALSE.toString());

            /* Пометка, что приложение запускалось */
            P.dbAddSettings(Settings.INITIALIZED, "1");
        }

        // VERSION gets "1" only when it is empty, so a stored version is kept.
        if (P.dbGetSettings(Settings.VERSION).isEmpty()) {
            P.dbAddSettings(Settings.VERSION, "1");
        }

        // Boolean defaults are turned into strings by concatenation; for example, false + "" gives
        // "false".
        Utils.setDefaultValue(Settings.PALETTE, Palette.PALETTE1.toString());
        Utils.setDefaultValue(Settings.CLOSE_KEYBOARD, false + "");
        Utils.setDefaultValue(Settings.NEXT_WORD_OLD_MODE, true+"");

        /* Если начальные сканворды ещё не загружены */
        if (!P.dbGetSettings(Settings.INITIALIZED_1900).equals("1")) {
            // INITIALIZED_1900 is marked right after loading, so later launches skip this load.
            InitialScans.loadInitialScanwords();
            /* Пометка, что начальные сканворды загружены */
            P.dbAddSettings(Settings.INITIALIZED_1900, "1");
        }

        /* Если тест разрешён и запускается впервые */
        if ((Debug.TEST_SCANS) && (!P.dbGetSettings(Settings.INITIALIZED_TEST).equals("1"))) {
            // Runs only with Debug.TEST_SCANS on and INITIALIZED_TEST not "1"; this method itself
            // never sets INITIALIZED_TEST.
            InitialScans.loadTestScanwords();
        }

        P.sendEvent(AnalyticEvents.HINTS, P.dbGetSettings(Settings.HINT_COUNT));

        // The caption default follows Utils.historyIsClean, stored as "true" or "false".
        boolean disableCaptions = Utils.historyIsClean();
        Utils.setDefaultValue(Settings.DISABLE_CAPTIONS, disableCaptions + "");

        RateRequest.getInstance().init();
        P.sendEvent(AnalyticEvents.PALETTE, Utils.getPalette().toString());
        // LAST_OPENED_SCAN is emptied every time a menu screen is constructed.
        P.dbAddSettings(Settings.LAST_OPENED_SCAN, "");
    }


    /**
     * Clearing STARTED after the hide means showContinueWindow, which checks it for empty, will
     * not offer this game again.
     */
    private void pressDialogContinueNo() {
        if (appearing) {
            return;
        }
        appearing = true;
        dlgContinueLastGame.hide(() -> {
            P.dbAddSettings(Settings.STARTED, "");
            appearing = false;
            showingDialogContinueLastGame = false;
            stage.getRoot().removeActor(dlgContinueLastGame);
        });
    }


    /**
     * After the dialog hides, the menu fades out and the cross whose id equals STARTED, parsed as
     * an int, is opened. If no item matches, or the parse throws (for example STARTED "abc" raises
     * NumberFormatException, sent with code cnt), control falls through to startAnimation and the
     * menu fades back in.
     */
    private void pressDialogContinueYes() {
        if (appearing) {
            return;
        }
        appearing = true;
        dlgContinueLastGame.hide(() -> {
            appearing = false;
            showingDialogContinueLastGame = false;
            stage.getRoot().removeActor(dlgContinueLastGame);
            finishAnimation(() -> {
                try {
                    String id = P.dbGetSettings(Settings.STARTED);
                    for (CrossDefinition item : P.dbGetCrossNameList()) {
                        if (item.id == Integer.parseInt(id)) {
                            CrossCollection.getInstance().showNewScreen(item);
                            return;
                        }
                    }
                } catch (Exception e) {
                    P.sendError(com.quavoto.scanword.collection.enums.Error.cnt, e.getMessage());
                }
                startAnimation();
            });
        });
    }


    private void showContinueWindow() {
        // The dialog is created only when STARTED is non-empty and none exists yet. Hiding removes
        // it but keeps the reference, so it shows at most once per ScreenMenu instance.
        if (!P.dbGetSettings(Settings.STARTED).isEmpty()) {
            if (dlgContinueLastGame == null) {
                dlgContinueLastGame = new DialogWindow() {
                    @Override
                    public void btnPressAgree() {
                        pressDialogContinueYes();
                    }

                    @Override
                    public void btnPressRefuse() {
                        pressDialogContinueNo();
                    }
                };
                // While this flag is set, BACK or ESCAPE answers the dialog with No and
                // setStartPosition resizes it.
                showingDialogContinueLastGame = true;
                stage.addActor(dlgContinueLastGame);
                dlgContinueLastGame.showModal(P.getString("CONTINUE"));
            }
        }
    }


    @Override
    void processKey(int keyCode) {
        // ESCAPE and BACK share one branch, MENU opens settings, and any other key is ignored.
        switch (keyCode) {
            case Input.Keys.ESCAPE:
            case Input.Keys.BACK:
                if (showingDialogContinueLastGame) {
                    pressDialogContinueNo();
                } else {
                    actionExit();
                }
                break;
            case Input.Keys.MENU:
                actionShowSettings();
                break;
        }
    }

    /**
     * Replaces the base resize and does not call it. Layout comes first so every actor starts
     * hidden. resizePrivacy re-adds a shown privacy form, which keeps it above the menu actors.
     * Later resizes replay startAnimation at once, without the stage entry action.
     */
    @Override
    public void resize(int width, int height) {
        P.updateBannerHeight();
        stage.getViewport().update(width, height, true);

        P.calcScreen(width, height);
        setStartPosition();
        showPrivacyForm();
        resizePrivacy();

        if (FIRST_SHOWING) {
            showContinueWindow();
            Animation.firstStageAction(stage,
                    () -> {
                        startAnimation();
                        FIRST_SHOWING = false;
                    });
        } else {
            startAnimation();
        }
    }


    @Override
    void setStartPosition() {
        actorBackground.setSize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
        actorBackground.setPosition(0, 0);

        btnPlay.setHeight(P.BTN_HEIGHT);
        btnDownload.setHeight(P.BTN_HEIGHT);
        btnSettings.setHeight(P.BTN_HEIGHT);
        btnExit.setHeight(P.BTN_HEIGHT);

        // Four fifths of the height left after four button heights, two margins and one extra
        // button height becomes the space above Play. For example, with CLIENT_HEIGHT 1140,
        // BTN_HEIGHT 100 and MARGIN 20, it is (1140 - 540) / 6 * 4 = 400, which puts Play at y
        // 640.
        float btnVertical = (P.CLIENT_HEIGHT
                - (P.BTN_HEIGHT * 4
                + P.MARGIN * 2
                + P.BTN_HEIGHT)) / 6 * 4;

        // Buttons are 5/4 of BTN_WIDTH; for example 200 gives 250, and x = (CLIENT_WIDTH - 250) /
        // 2 centers each one, truncated to int.
        btnPlay.setWidth(P.BTN_WIDTH * 5 / 4.0f);
        btnDownload.setWidth(P.BTN_WIDTH * 5 / 4.0f);
        btnSettings.setWidth(P.BTN_WIDTH * 5 / 4.0f);
        btnExit.setWidth(P.BTN_WIDTH * 5 / 4.0f);


        int x = (int)((P.CLIENT_WIDTH - btnPlay.getWidth()) / 2);
        int y = (int)(P.CLIENT_HEIGHT - btnVertical - btnPlay.getHeight());

        btnPlay.setPosition(x, y);

        x = (int)((P.CLIENT_WIDTH - btnDownload.getWidth()) / 2);
        // Play and Download are separated by a full button height, while the lower buttons use
        // MARGIN; continuing the example, Download sits at 440, Settings at 320 and Exit at 200.
        y = (int)(btnPlay.getY() - P.BTN_HEIGHT * 2);

        btnDownload.setPosition(x, y);

        x = (int)((P.CLIENT_WIDTH - btnSettings.getWidth()) / 2);
        y = (int)(btnDownload.getY() - P.MARGIN - P.BTN_HEIGHT);

        btnSettings.setPosition(x, y);

        x = (int)((P.CLIENT_WIDTH - btnExit.getWidth()) / 2);
        y = (int)(btnSettings.getY() - P.MARGIN - P.BTN_HEIGHT);

        btnExit.setPosition(x, y);

        if (btnOtherGames != null) {
            // Placed in the bottom-left corner, inset by MARGIN on both axes.
            btnOtherGames.setPosition((int)P.MARGIN, (int)P.MARGIN);
        }

        mainPicture.setPosition(0, 0);
        mainPicture.resize();
        mainPicture.redraw();

        if (dlgContinueLastGame != null && showingDialogContinueLastGame) {
            dlgContinueLastGame.resize();
        }

        // Each actor is faded out with a zero value, leaving the fresh layout hidden until
        // startAnimation fades it in.
        Animation.fadeOut(mainPicture, 0f);

        Animation.fadeOut(btnPlay, 0f);
        Animation.fadeOut(btnDownload, 0f);
        Animation.fadeOut(btnSettings, 0f);

        Animation.fadeOut(btnExit, 0f);
        if (btnOtherGames != null) {
            Animation.fadeOut(btnOtherGames, 0f);
        }
    }


    @Override
    void startAnimation() {
        // appearing stays true until the last callback, so every handler is ignored until picture,
        // Play, Download, Settings, Exit and other games have faded in, in that order.
        appearing = true;
        System.out.println("Start animation");

        Animation.fadeIn2(mainPicture,
                () -> Animation.fadeIn2(btnPlay,
                        () -> Animation.fadeIn2(btnDownload,
                                () -> Animation.fadeIn2(btnSettings,
                                        () -> Animation.fadeIn2(btnExit,
                                                () -> Animation.fadeIn2(btnOtherGames, () ->
                                                    appearing = false))))));

    }
}
