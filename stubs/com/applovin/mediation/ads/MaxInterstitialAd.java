// Stand-in for the ad service SDK (its AAR only talks to an ad server that can't be reached here).
// A load always succeeds; a show displays the ad and hides it again. Callbacks arrive on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    protected final Handler main = new Handler(Looper.getMainLooper());
    protected final MaxAd ad;
    protected MaxAdListener listener;
    protected boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new MaxAd(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            main.post(() -> listener.onAdDisplayFailed(ad, new MaxError(-23, "ad is not ready")));
            return;
        }
        ready = false;
        main.post(() -> {
            listener.onAdDisplayed(ad);
            onShown();
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }

    /** What happens while the ad is on screen. */
    protected void onShown() {
    }
}
