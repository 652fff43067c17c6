// Stand-in for the ad service SDK (its AAR only talks to an ad server that can't be reached here).
// A banner view: a load always succeeds, auto-refresh reloads it every 30 s while started.
package com.applovin.mediation.ads;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private static final long REFRESH_MILLIS = 30_000L;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxAdViewAdListener listener;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
            main.postDelayed(this, REFRESH_MILLIS);
        }
    };

    public MaxAdView(String adUnitId) {
        super(ActivityThread.currentApplication());
        ad = new MaxAd(adUnitId);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            listener.onAdLoaded(ad);
            listener.onAdDisplayed(ad);
        });
    }

    public void startAutoRefresh() {
        main.removeCallbacks(refresh);
        main.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        main.removeCallbacks(refresh);
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }
}
