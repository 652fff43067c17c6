/*
 * Holds debug switches as public static flags, with helpers that forward messages to P.info only
 * when the matching flag is set, each with its own "SWC." prefix. init overwrites all ten flags at
 * once, while each change method sets one flag and saves it through P.dbAddSettings as "1" or "0",
 * so the saved values can feed a later init.
 */
package com.quavoto.scanword.collection.logic;

import com.quavoto.scanword.collection.enums.Settings;

public class Debug {

    /**
     * Public and mutable; only the change methods also persist a new value.
     */
    public static boolean SHOW_LOGS = false;
    public static boolean SHOW_ADS_LOGS = false;
    public static boolean SHOW_CONSENT_LOGS = false;
    public static boolean TEST_SCANS = false;
    public static boolean TEST_DOWNLOAD = false;
    public static boolean RECORDING_VIDEO = false;
    public static boolean SHOW_BUTTON_TIME = false;
    public static boolean TEST_ADS = false;
    public static boolean TABLE_DEBUG = false;
    public static boolean PROMO_IS_APPLIED = false;

    /**
     * Messages are dropped unless SHOW_ADS_LOGS is set, otherwise sent to P.info with the "SWC.
     * ADS: " prefix.
     */
    public static void adInfo(String message) {
        if (SHOW_ADS_LOGS) {
            P.info("SWC. ADS: " + message);
        }
    }

    // Debug Switch

    public static void changePromo(boolean isPromo) {
        // Persisted under Settings.PROMO, whose name differs from the flag's.
        PROMO_IS_APPLIED = isPromo;
        P.dbAddSettings(Settings.PROMO, isPromo ? "1" : "0");
    }

    public static void changeRecordingVideo(boolean willRecord) {
        RECORDING_VIDEO = willRecord;
        P.dbAddSettings(Settings.RECORDING_VIDEO, RECORDING_VIDEO ? "1" : "0");
    }

    public static void changeShowAdsLogs(boolean value) {
        SHOW_ADS_LOGS = value;
        P.dbAddSettings(Settings.SHOW_ADS_LOGS, SHOW_ADS_LOGS ? "1" : "0");
    }

    public static void changeShowButtonTime(boolean showButtonTime) {
        SHOW_BUTTON_TIME = showButtonTime;
        P.dbAddSettings(Settings.SHOW_BUTTON_TIME, SHOW_BUTTON_TIME ? "1" : "0");
    }

    public static void changeShowConsentLogs(boolean value) {
        SHOW_CONSENT_LOGS = value;
        P.dbAddSettings(Settings.SHOW_CONSENT_LOGS, SHOW_CONSENT_LOGS ? "1" : "0");
    }

    public static void changeShowLogs(boolean value) {
        SHOW_LOGS = value;
        P.dbAddSettings(Settings.SHOW_LOGS, SHOW_LOGS ? "1" : "0");
    }

    public static void changeTableDebug(boolean isDebug) {
        TABLE_DEBUG = isDebug;
        P.dbAddSettings(Settings.TABLE_DEBUG, TABLE_DEBUG ? "1" : "0");
    }

    public static void changeTestAds(boolean testAds) {
        TEST_ADS = testAds;
        P.dbAddSettings(Settings.TEST_ADS, TEST_ADS ? "1" : "0");
    }

    public static void changeTestDownload(boolean testDownload) {
        TEST_DOWNLOAD = testDownload;
        P.dbAddSettings(Settings.TEST_DOWNLOAD, TEST_DOWNLOAD ? "1" : "0");
    }

    public static void changeTestScans(boolean value) {
        TEST_SCANS = value;
        P.dbAddSettings(Settings.TEST_SCANS, TEST_SCANS ? "1" : "0");
    }

    public static void consentInfo(String message) {
        if (SHOW_CONSENT_LOGS) {
            P.info("SWC. CONSENT: " + message);
        }
    }

    /**
     * Gated by SHOW_LOGS only; the ads and consent helpers use their own flags, so setting this
     * one does not pass their messages.
     */
    public static void info(String message) {
        if (SHOW_LOGS) {
            P.info("SWC. " + message);
        }
    }

    /**
     * Only assigns the flags and saves nothing; arguments follow the order of the field
     * declarations.
     */
    public static void init(boolean showLogs,
                              boolean showAdsLogs,
                              boolean showConsentLogs,
                              boolean testScans,
                              boolean testDownload,
                              boolean recordingVideo,
                              boolean showButtonTime,
                              boolean testAds,
                              boolean tableDebug,
                              boolean promoIsApplied) {
        SHOW_LOGS = showLogs;
        SHOW_ADS_LOGS = showAdsLogs;
        SHOW_CONSENT_LOGS = showConsentLogs;
        TEST_SCANS = testScans;
        TEST_DOWNLOAD = testDownload;
        RECORDING_VIDEO = recordingVideo;
        SHOW_BUTTON_TIME = showButtonTime;
        TEST_ADS = testAds;
        TABLE_DEBUG = tableDebug;
        PROMO_IS_APPLIED = promoIsApplied;
    }
}
