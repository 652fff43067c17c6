package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;

public class SelectCrossInterstitialTest extends GameScreenWindow {
    @Test
    public void returnAfterDecliningTheWinDialogShowsAnInterstitial() throws Exception {
        agreePrivacy();
        openCross("Сканворд №1");
        solveFirstCross();
        tapOn(waitHud(text("WIN_BTN_BACK")));
        waitWinDialogClosed();

        // A first day's return: no review is due yet, so the list shows an interstitial. The game
        // loaded a fresh one near the end of the crossword: count on that one.
        countInterstitials();
        tapOn(waitHud(text("WIN_BTN_MENU")));
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
        waitFor(() -> adsShown.get() == 1);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
