package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.quavoto.scanword.collection.android.AndroidLauncher;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

public class SelectCrossInterstitialTest extends GameScreenWindow {
    private final AtomicInteger adsShown = new AtomicInteger();

    @Test
    public void returnAfterDecliningTheWinDialogShowsAnInterstitial() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        solveFirstCross();
        tapOn(waitHud(text("WIN_BTN_BACK")));
        waitFor(() -> findIn(hud, text("WIN_BTN_NEXT")) == null
                && ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().contains(board, true));

        // A first day's return: no review is due yet, so the list shows an interstitial. The game
        // loaded a fresh one near the end of the crossword: count on that one.
        countInterstitials();
        tapOn(waitHud(text("WIN_BTN_MENU")));
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
        waitFor(() -> adsShown.get() == 1);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    /** Passes the interstitial SDK's callbacks through a counter of the ads it displays. */
    private void countInterstitials() throws Exception {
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
