/*
 * Loads a rewarded ad and runs a caller's action when the user earns the reward. loadAd must be
 * called before showAd, which stores the action and plays the ad only if it is ready. Failed loads
 * are retried after an exponential delay and set loadFailed until a load succeeds or an ad closes.
 * Every close or display failure starts the next load.
 */
package com.quavoto.scanword.collection.android;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.quavoto.scanword.collection.interfaces.IAction;
import com.quavoto.scanword.collection.logic.Debug;

import java.util.concurrent.TimeUnit;

class RewardedAdManager implements MaxRewardedAdListener {
    private MaxRewardedAd rewardedAd;
    private int retryCount;
    private boolean loadFailed = false;
    /**
     * Set by every showAd call, even when no ad plays, and kept afterwards, so the last action
     * given is the one onUserRewarded runs.
     */
    private IAction rewardListener = null;

//    LOCAL METHOD SECTION

    private void retryLoad() {
        rewardedAd.loadAd();
    }

//    PUBLIC METHOD SECTION

    public void loadAd(Activity activity) {
        rewardedAd = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", activity);
        rewardedAd.setListener(this);
        rewardedAd.loadAd();
    }

    public boolean isReady() {
        // The null check lets this be called before loadAd.
        return rewardedAd != null && rewardedAd.isReady();
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void showAd(IAction listener, Activity activity) {
        rewardListener = listener;

        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }

//    LISTENER METHOD SECTION

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Debug.adInfo("REWARDED: display failed. ErrorCode: " + error);
        rewardedAd.loadAd();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // A close starts a fresh load, so an earlier failure no longer applies.
        loadFailed = false;
        rewardedAd.loadAd();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Debug.adInfo("REWARDED: load failed. ErrorCode: " + error.getMessage() + ". " + error.getAdLoadFailureInfo());
        // The exponent is capped at 6, so failures wait 2, 4, 8, 16 and 32 seconds, then 64
        // seconds each time after that.
        long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, ++retryCount)));
        // Stays true through the retry wait, so isLoadFailed tells callers the last load failed
        // rather than that one is still pending.
        loadFailed = true;
        new Handler().postDelayed(this::retryLoad, retryDelay);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Debug.adInfo("REWARDED: loaded");
        retryCount = 0;
        loadFailed = false;
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // No action runs when showAd has never been called.
        if (rewardListener != null) {
            Debug.adInfo("REWARDED: give some reward");
            rewardListener.action();
        }
    }
}
