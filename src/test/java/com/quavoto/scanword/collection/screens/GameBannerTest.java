package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.badlogic.gdx.Input;

import org.junit.Test;

public class GameBannerTest extends GameScreenWindow {

    @Test
    public void bannerShowsOnTheGameScreenOnly() throws Exception {
        agreePrivacy();
        assertFalse(bannerShown(launcher.getWindow().getDecorView()));

        openCross("Сканворд №1");
        waitMain(true);

        key(Input.Keys.BACK);
        waitFor(() -> game.getScreen() instanceof ScreenSelectCross);
        waitMain(false);
    }

    /** Runs the main looper, where the launcher shows and hides its views, until the banner is so. */
    private void waitMain(boolean shown) {
        long end = System.currentTimeMillis() + 30_000L;
        while (bannerShown(launcher.getWindow().getDecorView()) != shown) {
            if (System.currentTimeMillis() > end)
                fail("banner still " + (shown ? "hidden" : "shown"));
            idleMain(20);
        }
    }

    /** A banner view of the launcher's is visible (each resize builds the banner view anew). */
    private static boolean bannerShown(View view) {
        if (view instanceof MaxAdView)
            return view.getVisibility() == View.VISIBLE;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (bannerShown(((ViewGroup) view).getChildAt(i)))
                    return true;
        return false;
    }
}
