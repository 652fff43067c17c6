package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.quavoto.scanword.collection.android.AndroidLauncher;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.RateRequest;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;

public class SelectCrossRateRequestTest extends GameScreenWindow {
    private final AtomicInteger adsShown = new AtomicInteger();

    @Test
    public void returnOnADayTheReviewIsDueRequestsItInsteadOfAnAd() throws Exception {
        agreePrivacy();
        // A later start, on or after the day the first start set for the review request.
        onGl(() -> {
            P.dbAddSettings(Settings.REQUEST_TIMESTAMP, LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
            RateRequest.getInstance().init();
            return null;
        });
        openCross("Сканворд №1");
        solveFirstCross();
        countInterstitials();

        tapOn(waitHud(text("WIN_BTN_MENU")));
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
        waitShown(text("MENU_RETURN"));
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            idleMain(20);
            intent = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals("market://details?id=" + launcher.getPackageName(), intent.getDataString());
        assertEquals("1", onGl(() -> P.dbGetSettings(Settings.REQUEST_COUNT)));
        assertEquals(0, adsShown.get());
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
