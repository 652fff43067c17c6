/*
 * Runs the game as one shared instance that owns a single SpriteBatch and switches between its
 * screens. A launcher calls the argument-taking getInstance first to wire platform services and
 * the banner height into P. The framework then calls create, which shows a splash and finishes
 * setup on the render thread before opening the menu. Each show method builds its screen on first
 * use (the game screen on every call), sets the banner and records the active screen for
 * resizeActiveScreen.
 */
package com.quavoto.scanword.collection;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Timer;
import com.quavoto.scanword.collection.enums.ActiveScreen;
import com.quavoto.scanword.collection.game.CrossDefinition;
import com.quavoto.scanword.collection.interfaces.IAnalytic;
import com.quavoto.scanword.collection.interfaces.IDatabase;
import com.quavoto.scanword.collection.interfaces.IGame;
import com.quavoto.scanword.collection.interfaces.IInterstitial;
import com.quavoto.scanword.collection.interfaces.IToast;
import com.quavoto.scanword.collection.interfaces.IVibro;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.screens.ScreenDownload;
import com.quavoto.scanword.collection.screens.ScreenGame;
import com.quavoto.scanword.collection.screens.ScreenMenu;
import com.quavoto.scanword.collection.screens.ScreenOtherGames;
import com.quavoto.scanword.collection.screens.ScreenSelectCross;
import com.quavoto.scanword.collection.screens.ScreenSettings;
import com.quavoto.scanword.collection.screens.ScreenSplash;

public class CrossCollection extends Game {

    private static final long SPLASH_MINIMUM_MILLIS = 10L;
    /**
     * Set only by the argument-taking getInstance; the no-argument getInstance and init see null
     * until then.
     */
    private static CrossCollection instance;
    /**
     * Made in create's posted task and handed to every screen.
     */
    private SpriteBatch batch;

    /**
     * Chooses which cached screen getActiveScreen returns; stays unknown until the first show
     * call.
     */
    private ActiveScreen activeScreen = ActiveScreen.unknown;
    private ScreenMenu screenMenu;
    private ScreenGame screenGame;
    private ScreenOtherGames screenOtherGames;
    private ScreenDownload screenDownload;
    private ScreenSelectCross screenSelectCross;
    private ScreenSettings screenSettings;
    private static Boolean isInitialize = false;

    private CrossCollection() {
    }

    /**
     * Returns null for unknown, and also when cleanScreens has cleared the matching field.
     */
    private Screen getActiveScreen() {
        switch (activeScreen) {
            case menu:
                return this.screenMenu;
            case settings:
                return this.screenSettings;
            case download:
                return this.screenDownload;
            case game:
                return this.screenGame;
            case othergames:
                return this.screenOtherGames;
            case select:
                return this.screenSelectCross;
            default:
                return null;
        }
    }

    public static CrossCollection getInstance() {
        return instance;
    }

    /**
     * Synchronized with the static flag so only the first call builds the menu; it needs instance
     * and its batch already set, which create's posted task ensures.
     */
    private static synchronized void init() {
        if (!isInitialize) {
            isInitialize = true;
            instance.screenMenu = new ScreenMenu(instance.batch);
        }
    }

    /**
     * The next show call rebuilds each screen; activeScreen is left as is, so getActiveScreen
     * returns null until another screen is shown.
     */
    public void cleanScreens() {
        this.screenDownload = null;
        this.screenGame = null;
        this.screenMenu = null;
        this.screenOtherGames = null;
        this.screenSelectCross = null;
        this.screenSettings = null;
    }

    @Override
    public void create() {
        this.setScreen(new ScreenSplash());
        final long startTime = System.currentTimeMillis();
        // postRunnable defers setup to the next frame on the render thread while the splash is
        // drawn.
        Gdx.app.postRunnable(() -> {
            instance.batch = new SpriteBatch();
            instance.batch.enableBlending();
            P.disableBanner();
            // Screen metrics in P are computed before init builds the menu.
            P.calcScreen(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            init();
            //для splash screen
            long elapsed = System.currentTimeMillis() - startTime;
            // Holds the splash for the rest of the minimum: with 4 ms elapsed, the menu opens
            // after (10 - 4) / 1000 = 0.006 seconds, as Timer takes seconds.
            if (elapsed < SPLASH_MINIMUM_MILLIS)
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        instance.showMenuScreen();
                    }

                }, (float) (SPLASH_MINIMUM_MILLIS - elapsed) / 1000);
            else
                instance.showMenuScreen();
        });
    }

    /**
     * Uses the client size kept in P, not a size passed in by the framework.
     */
    public void resizeActiveScreen() {
        Screen s = getActiveScreen();
        // а может быть не проинициализирован. Пока не убеждусь, что такого не быть НЕ МОЖЕТ
        if (s != null) {
            s.resize(P.CLIENT_WIDTH, P.CLIENT_HEIGHT);
        }
    }

    /**
     * Creates the singleton only on the first call; later calls ignore every argument, including a
     * new banner height.
     */
    public static CrossCollection getInstance(IToast iToast, IDatabase iDatabase, IInterstitial iInterstitial, IAnalytic iAnalytic, IVibro iVibro, IGame iGame, final int bannerHeight) {
        if (instance == null) {
            instance = new CrossCollection();
            P.setDatabase(iDatabase);
            P.setToast(iToast);
            P.setInterstitial(iInterstitial);
            P.setAnalytic(iAnalytic);
            P.setVibro(iVibro);
            P.setGame(iGame);
            P.BANNER_HEIGHT = bannerHeight;
        }
        return instance;
    }

    public void showDownloadScreen() {
        if (this.screenDownload == null) {
            this.screenDownload = new ScreenDownload(instance.batch);
        }
        P.disableBanner();
        // The screen's own setup runs before setScreen triggers its show.
        this.screenDownload.initScreen();
        this.setScreen(this.screenDownload);
        this.activeScreen = ActiveScreen.download;
    }

    public void showMenuScreen() {
        P.disableBanner();
        if (this.screenMenu == null) {
            this.screenMenu = new ScreenMenu(instance.batch);
        }
        this.setScreen(this.screenMenu);
        this.activeScreen = ActiveScreen.menu;
    }

    public void showNewScreen(CrossDefinition crossDefinition) {
        // A new game screen replaces any earlier one for each crossword definition.
        this.screenGame = new ScreenGame(instance.batch, crossDefinition);
        // Only the game screen turns the banner on; the other show methods turn it off.
        P.enableBanner();
        this.screenGame.loadGame();
        this.setScreen(this.screenGame);
        this.activeScreen = ActiveScreen.game;
    }

    public void showOtherGamesScreen() {
        if (this.screenOtherGames == null) {
            this.screenOtherGames = new ScreenOtherGames(instance.batch);
        }
        P.disableBanner();
        this.setScreen(this.screenOtherGames);
        this.activeScreen = ActiveScreen.othergames;
    }

    public void showSelectCrossScreen(final boolean showInterstitialOnStart) {
        if (this.screenSelectCross == null) {
            this.screenSelectCross = new ScreenSelectCross(instance.batch);
        }
        P.disableBanner();
        this.screenSelectCross.initScreen(showInterstitialOnStart);
        this.setScreen(this.screenSelectCross);
        this.activeScreen = ActiveScreen.select;
    }

    public void showSettingsScreen() {
        if (this.screenSettings == null) {
            this.screenSettings = new ScreenSettings(instance.batch);
        }
        P.disableBanner();
        this.screenSettings.initScreen();
        this.setScreen(this.screenSettings);
        this.activeScreen = ActiveScreen.settings;
    }
}
