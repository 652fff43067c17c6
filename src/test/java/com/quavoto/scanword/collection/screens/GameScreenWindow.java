package com.quavoto.scanword.collection.screens;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quavoto.scanword.collection.GameWindow;
import com.quavoto.scanword.collection.android.AndroidLauncher;
import com.quavoto.scanword.collection.game.Cell;
import com.quavoto.scanword.collection.game.Keyboard;
import com.quavoto.scanword.collection.logic.P;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * The game screen as a person sees it. It takes input through a multiplexer of two stages, the HUD
 * (hint buttons, keyboard, dialogs) over the board (the cells), so GameWindow's one-stage find and
 * tap do not reach it; these do, through the same input.
 */
abstract class GameScreenWindow extends GameWindow {
    /** Interstitials displayed since countInterstitials. */
    protected final AtomicInteger adsShown = new AtomicInteger();
    Stage hud;
    Stage board;

    /** Play, then the crossword's panel in the list. */
    void openCross(String name) throws Exception {
        tap("MENU_PLAY");
        openFromList(name);
    }

    /** Taps the crossword's panel in the list and waits for its game screen. */
    void openFromList(String name) throws Exception {
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
        tap(waitShown(a -> a instanceof Label && ((Label) a).getText().toString().equals(name)));
        waitFor(() -> game.getScreen() instanceof ScreenGame);
        onGl(() -> {
            InputMultiplexer input = (InputMultiplexer) Gdx.input.getInputProcessor();
            hud = (Stage) input.getProcessors().get(0);
            board = (Stage) input.getProcessors().get(2);
            return null;
        });
    }

    /** A person's tap on the middle of an actor of either stage, through the screen's input. */
    void tapOn(Actor actor) throws Exception {
        onGl(() -> {
            Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            actor.getStage().stageToScreenCoordinates(v);
            Gdx.input.getInputProcessor().touchDown((int) v.x, (int) v.y, 0, Input.Buttons.LEFT);
            Gdx.input.getInputProcessor().touchUp((int) v.x, (int) v.y, 0, Input.Buttons.LEFT);
            return null;
        });
        frames(2);
    }

    /** The visible actor of the stage that matches, from the top down, or null; on the GL thread. */
    static Actor findIn(Stage stage, Predicate<Actor> match) {
        return findIn(stage.getRoot(), match);
    }

    private static Actor findIn(Actor actor, Predicate<Actor> match) {
        if (!actor.isVisible())
            return null;
        if (actor instanceof Group)
            for (int i = ((Group) actor).getChildren().size - 1; i >= 0; i--) {
                Actor found = findIn(((Group) actor).getChildren().get(i), match);
                if (found != null)
                    return found;
            }
        return match.test(actor) ? actor : null;
    }

    /** Waits until a matching HUD actor shows and nothing on either stage moves any more. */
    Actor waitHud(Predicate<Actor> match) throws Exception {
        Actor[] found = new Actor[1];
        waitFor(() -> {
            found[0] = findIn(hud, match);
            return found[0] != null && findIn(hud, Actor::hasActions) == null && findIn(board, Actor::hasActions) == null;
        });
        return found[0];
    }

    /** The cell at the column and row of the grid. */
    Cell cell(int col, int row) throws Exception {
        return onGl(() -> (Cell) findIn(board, a -> a instanceof Cell && ((Cell) a).getCol() == col && ((Cell) a).getRow() == row));
    }

    String letter(int col, int row) throws Exception {
        Cell cell = cell(col, row);
        return onGl(cell::getWrittenValue);
    }

    Keyboard keyboard() throws Exception {
        return onGl(() -> (Keyboard) findIn(hud, a -> a instanceof Keyboard));
    }

    /** Open: the keyboard stands at the bottom edge; closed, it is parked below the screen. */
    boolean keyboardShown() throws Exception {
        Keyboard keyboard = keyboard();
        return onGl(() -> keyboard.getY() == 0);
    }

    /** The clue of the selected word, as the keyboard's top row shows it. */
    String clue() throws Exception {
        Keyboard keyboard = keyboard();
        return onGl(() -> {
            for (Actor a : keyboard.getChildren())
                if (a instanceof Label)
                    return ((Label) a).getText().toString();
            return null;
        });
    }

    /** Taps the keyboard's letter keys, one per letter. */
    void type(String letters) throws Exception {
        for (char c : letters.toCharArray())
            tapOn(waitHud(a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(String.valueOf(c))));
    }

    /**
     * Types the three row words of the first built-in crossword, which fill all its cells, and
     * waits for the win dialog.
     */
    void solveFirstCross() throws Exception {
        tapOn(cell(0, 1));
        type("ГОРОД");
        tapOn(cell(1, 2));
        type("КОСА");
        tapOn(cell(1, 3));
        type("ОМАР");
        waitHud(text("WIN_BTN_NEXT"));
    }

    /** Waits until the win dialog is gone and the board takes input again. */
    void waitWinDialogClosed() throws Exception {
        waitFor(() -> findIn(hud, text("WIN_BTN_NEXT")) == null
                && ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().contains(board, true));
    }

    /** The label of the button that shows the hint count, e.g. "Подсказки: 9". */
    static Predicate<Actor> hintsButton(int count) {
        String text = P.getString("BTN_GET_HINTS") + " " + count;
        return a -> a instanceof Label && ((Label) a).getText().toString().equals(text);
    }

    /** The image button that shows the region, e.g. TM's small_btn_right for the next-word key. */
    Actor imageButton(TextureRegion region) throws Exception {
        return waitHud(a -> a instanceof ImageButton && ((ImageButton) a).getStyle().imageUp instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((ImageButton) a).getStyle().imageUp).getRegion() == region);
    }

    /** Passes the interstitial SDK's callbacks through a counter of the ads it displays. */
    protected void countInterstitials() throws Exception {
        Field managerField = AndroidLauncher.class.getDeclaredField("interstitialAdManager");
        managerField.setAccessible(true);
        Object manager = managerField.get(launcher);
        Field adField = manager.getClass().getDeclaredField("interstitialAd");
        adField.setAccessible(true);
        ((MaxInterstitialAd) adField.get(manager)).setListener((MaxAdListener) Proxy.newProxyInstance(
                MaxAdListener.class.getClassLoader(), new Class<?>[]{MaxAdListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onAdDisplayed"))
                        adsShown.incrementAndGet();
                    return method.invoke(manager, args);
                }));
    }
}
