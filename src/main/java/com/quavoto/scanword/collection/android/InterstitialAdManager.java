/*
 * Keeps one interstitial loaded and starts a new load after each display or display failure.
 * loadAd replaces any previous instance, and showAd plays the ad only when it is ready. Load
 * failures are retried after an exponential delay that resets on success.
 */
package com.quavoto.scanword.collection.android;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.quavoto.scanword.collection.logic.Debug;

import java.util.concurrent.TimeUnit;

class InterstitialAdManager implements MaxAdListener {
    private MaxInterstitialAd interstitialAd;
    private int retryCount;

//    LOCAL METHOD SECTION

    private void retryLoad() {
        interstitialAd.loadAd();
    }

//    PUBLIC METHOD SECTION

    public void loadAd(Activity activity) {
        if (interstitialAd != null) {
            // Detaching the listener first stops the old instance's callbacks from reaching this
            // manager.
            interstitialAd.setListener(null);
            interstitialAd.destroy();
        }
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", activity);
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }

    void showAd(Activity activity) {
        // When no ad is ready the call does nothing, and no load is started here.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

//    LISTENER METHOD SECTION

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Debug.adInfo("INTER: display failed. ErrorCode = " + error.getCode() + ". " + error.getMessage() + ". " + error.getMediatedNetworkErrorMessage());
        interstitialAd.loadAd();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Starts loading the next ad as soon as this one closes, so a later showAd can find it
        // ready.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Debug.adInfo("INTER: load failed. ErrorCode = " + error.getCode() + ". " + error.getMessage() + ". " + error.getMediatedNetworkErrorMessage());
        // The exponent is capped at 6, so successive failures wait 2, 4, 8, 16 and 32 seconds,
        // then 64 seconds for every further failure.
        long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, ++retryCount)));
        // A Handler built with no arguments uses the current thread's Looper, so retryLoad runs on
        // the thread that received this callback.
        new Handler().postDelayed(this::retryLoad, retryDelay);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Debug.adInfo("INTER: loaded");
        retryCount = 0;
    }
}
