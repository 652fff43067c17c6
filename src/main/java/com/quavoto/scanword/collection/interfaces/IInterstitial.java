/*
 * Ad controls: load and show interstitials and rewarded videos, check whether a rewarded video is
 * ready or failed, and toggle the banner and read its height.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IInterstitial {
    void loadInterstitial();
    void showInterstitial();
    void loadRewardedVideo();
    void showRewardedVideo(IAction action);
    boolean isReadyRewardedVideo();
    boolean failedToLoadRewardedVideo();
    void enableBanner();
    void disableBanner();
    int getBannerHeight();
}
