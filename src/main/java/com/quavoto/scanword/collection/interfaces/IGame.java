/*
 * Platform-side services: email, external links, database export and import, a file dialog, screen
 * padding and resize, OS and app name and version details, a tracking-consent prompt and a review
 * request.
 */
package com.quavoto.scanword.collection.interfaces;

import com.quavoto.scanword.collection.enums.OS;
import com.quavoto.scanword.collection.logic.ScreenPadding;

public interface IGame {
    void showDebuggerAd();
    void sendEmail();
    void sendEmail(String text);
    void openExternalLink(String url);
    void exportDatabaseToFile(IAnswerString callback);
    void importDatabaseFromFile();
    void openFileDialog(IAnswerString callback);
    void calculateScreenPadding(ScreenPadding sp);
    void resize();

    OS getOS();
    String getOsVersion();
    String getAppName();
    String getAppVersion();

    void showAppTrackingTransparency();
    void requestReview();
}
