/*
 * Wraps one MaxAdView banner inside a caller-supplied container and tracks whether the app wants
 * it visible. load builds a fresh view that starts hidden with auto-refresh stopped, show makes it
 * visible and asks for its first ad once per view, and hide reverses that. refresh rebuilds the
 * view and restores visibility when shouldShow is set, but a forced call does nothing beyond
 * hiding unless allowRefreshWhenHidden is true. load must run before show or hide, since adView is
 * null until then.
 */
package com.quavoto.scanword.collection.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.quavoto.scanword.collection.logic.Debug;

class BannerAdManager implements MaxAdViewAdListener {
    private MaxAdView adView;
    private int height;
    private final ViewGroup container;
    /**
     * Records that the caller wants the banner displayed; show sets it even when it returns early,
     * so a later refresh can bring the banner back.
     */
    private boolean shouldShow = false;
    private final boolean allowRefreshWhenHidden;
    /**
     * False until the current view has been asked for an ad; load resets it, so each new view
     * calls loadAd exactly once.
     */
    private boolean created = false;

//    CONSTRUCTOR SECTION

    BannerAdManager(ViewGroup container, int height, boolean allowRefreshWhenHidden) {
        this.container = container;
        this.height = height;
        this.allowRefreshWhenHidden = allowRefreshWhenHidden;
    }

//    PUBLIC METHOD SECTION

    void hide() {
        // Stopping auto-refresh keeps a hidden banner from fetching ads, and clearing shouldShow
        // stops refresh from showing it again.
        adView.setVisibility(View.GONE);
        adView.stopAutoRefresh();
        shouldShow = false;
    }

    void show(boolean force) {
        shouldShow = true;

        // With allowRefreshWhenHidden false, a forced show only records shouldShow and leaves the
        // view hidden.
        if (force && !allowRefreshWhenHidden)
            return;

        if (!created) {
            created = true;
            adView.loadAd();
        }

        adView.setVisibility(View.VISIBLE);
        adView.startAutoRefresh();
    }

    public void load() {
        if (adView != null) {
            // Removing and destroying the old view before adding the new one keeps a single banner
            // in the container.
            container.removeView(adView);
            adView.destroy();
        }
        adView = new MaxAdView("YOUR_BANNER_AD_UNIT_ID");
        adView.setListener(this);
        // Full width, with the constructor's height as the layout height in pixels.
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        adView.setBackgroundColor(255);
        container.addView(adView);
        created = false;
        adView.setVisibility(View.GONE);
        adView.stopAutoRefresh();
    }

    public void refresh(boolean force) {
        if (adView != null) {
            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();
        }

        // Example: with allowRefreshWhenHidden false and force true, the rebuild is skipped and
        // the old view simply stays hidden with shouldShow unchanged.
        if (!force || allowRefreshWhenHidden) {
            load();

            if (shouldShow)
                show(force);
        }
    }

//    LISTENER METHOD SECTION

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Debug.adInfo("BANNER: display failed. ErrorCode = " + error.getCode() + ". " + error.getMessage() + ". " + error.getMediatedNetworkErrorMessage());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Debug.adInfo("BANNER: load failed. ErrorCode = " + error.getCode() + ". " + error.getMessage() + ". " + error.getMediatedNetworkErrorMessage());
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Debug.adInfo("BANNER: loaded");
    }
}
