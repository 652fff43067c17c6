/*
 * Sends analytics events, either by type and name or by enum event with a word, and opens or rates
 * apps.
 */
package com.quavoto.scanword.collection.interfaces;

import com.quavoto.scanword.collection.enums.AnalyticEvents;

public interface IAnalytic {
    void sendEvent(String type, String name);
    void sendEvent(AnalyticEvents eventName, String word);
    void openApp(String id);
    void rateApp();
}
