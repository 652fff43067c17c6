package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.logic.P;
import com.quavoto.scanword.collection.logic.RateRequest;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Checks that when a review request is due, a return from a solved crossword to the list opens
 * this app's market page instead of an interstitial ad. It also checks that REQUEST_COUNT is set
 * to "1".
 */
public class SelectCrossRateRequestTest extends GameScreenWindow {
    @Test
    public void returnOnADayTheReviewIsDueRequestsItInsteadOfAnAd() throws Exception {
        agreePrivacy();
        // A later start, on or after the day the first start set for the review request.
        onGl(() -> {
            // The date is yesterday in yyyyMMdd form, and RateRequest.init is called after it is
            // written.
            P.dbAddSettings(Settings.REQUEST_TIMESTAMP, LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
            RateRequest.getInstance().init();
            return null;
        });
        openCross("Сканворд №1");
        solveFirstCross();
        // Counting starts before the menu tap, so adsShown covers only this return to the list.
        countInterstitials();

        tapOn(waitHud(text("WIN_BTN_MENU")));
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
        // The list's return button is awaited so the list has finished its entry before the intent
        // is read.
        waitShown(text("MENU_RETURN"));
        Intent intent = startedActivity();
        // The page is for the app's own package, the launcher's, not the SLC_PACKAGE_NAME one.
        assertEquals("market://details?id=" + launcher.getPackageName(), intent.getDataString());
        assertEquals("1", onGl(() -> P.dbGetSettings(Settings.REQUEST_COUNT)));
        assertEquals(0, adsShown.get());
    }
}
