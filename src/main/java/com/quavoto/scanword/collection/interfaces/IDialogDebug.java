/*
 * Callbacks for a debug dialog: cancel it, test an ad, or get hints.
 */
package com.quavoto.scanword.collection.interfaces;

public interface IDialogDebug {
    void actionCancel();
    void actionTestAd();
    void actionGetHints();
}
