/*
 * Holds process-wide debug switches as public static fields that other code reads directly. Each
 * single-flag setter updates its field and then persists it through Ui.setPreference as "1" or
 * "0", while setAll only assigns the fields in memory. The three log methods send a prefixed
 * message through Ui.sendMessage only when their own flag is on.
 */
package app.util;

import app.code.PrefKey;

public class DebugFlags {
    /**
     * All flags start false until a setter or setAll assigns them.
     */
    public static boolean showLogs;
    public static boolean showAdsLogs;
    public static boolean showConsentLogs;
    public static boolean testScans;
    public static boolean testDownload;
    public static boolean recordingVideo;
    public static boolean showButtonTime;
    public static boolean testAds;
    public static boolean tableDebug;
    public static boolean promo;
    /**
     * The "SWC. ADS: " prefix separates ad messages from general and consent ones sent through the
     * same Ui.sendMessage channel.
     */
    public static void logAds(String message) {
        if (showAdsLogs) {
            Ui.sendMessage("SWC. ADS: " + message);
        }
    }
    /**
     * The field is assigned before the preference write, so the in-memory value changes even if
     * that write throws.
     */
    public static void setPromo(boolean value) {
        promo = value;
        Ui.setPreference(PrefKey.PROMO, promo ? "1" : "0");

    }
    public static void setRecordingVideo(boolean value) {
        recordingVideo = value;
        Ui.setPreference(PrefKey.RECORDING_VIDEO, recordingVideo ? "1" : "0");
    }

    public static void setShowAdsLogs(boolean value) {
        showAdsLogs = value;
        Ui.setPreference(PrefKey.SHOW_ADS_LOGS, showAdsLogs ? "1" : "0");
    }
    public static void setShowButtonTime(boolean value) {
        showButtonTime = value;
        Ui.setPreference(PrefKey.SHOW_BUTTON_TIME, showButtonTime ? "1" : "0");
    }
    public static void setShowConsentLogs(boolean value) {
        showConsentLogs = value;
        Ui.setPreference(PrefKey.SHOW_CONSENT_LOGS, showConsentLogs ? "1" : "0");
    }
    public static void setShowLogs(boolean value) {
        showLogs = value;
        Ui.setPreference(PrefKey.SHOW_LOGS, showLogs ? "1" : "0");
    }
    public static void setTableDebug(boolean value) {
        tableDebug = value;
        Ui.setPreference(PrefKey.TABLE_DEBUG, tableDebug ? "1" : "0");
    }
    public static void setTestAds(boolean value) {
        testAds = value;
        Ui.setPreference(PrefKey.TEST_ADS, testAds ? "1" : "0");
    }
    public static void setTestDownload(boolean value) {
        testDownload = value;
        Ui.setPreference(PrefKey.TEST_DOWNLOAD, testDownload ? "1" : "0");
    }
    public static void setTestScans(boolean value) {
        testScans = value;
        Ui.setPreference(PrefKey.TEST_SCANS, testScans ? "1" : "0");
    }
    /**
     * Consent messages are gated separately by showConsentLogs.
     */
    public static void logConsent(String message) {
        if (showConsentLogs) {
            Ui.sendMessage("SWC. CONSENT: " + message);
        }
    }
    /**
     * General log, gated by showLogs and prefixed only with "SWC. ".
     */
    public static void log(String message) {
        if (showLogs) {
            Ui.sendMessage("SWC. " + message);
        }
    }
    /**
     * Parameters shadow the static fields, hence the DebugFlags qualifier on each assignment;
     * nothing is persisted, so stored preferences keep their previous values until a single-flag
     * setter runs.
     */
    public static void setAll(boolean showLogs,
                        boolean showAdsLogs,
                        boolean showConsentLogs,
                        boolean testScans,
                        boolean testDownload,
                        boolean recordingVideo,
                        boolean showButtonTime,
                        boolean testAds,
                        boolean tableDebug,
                        boolean promo) {
        DebugFlags.showLogs = showLogs;
        DebugFlags.showAdsLogs = showAdsLogs;
        DebugFlags.showConsentLogs = showConsentLogs;
        DebugFlags.testScans = testScans;
        DebugFlags.testDownload = testDownload;
        DebugFlags.recordingVideo = recordingVideo;
        DebugFlags.showButtonTime = showButtonTime;
        DebugFlags.testAds = testAds;
        DebugFlags.tableDebug = tableDebug;
        DebugFlags.promo = promo;
    }

}
