/*
 * Decides whether to prompt the user for a rating, using stored preferences. checkRateRequest
 * seeds a timestamp if none is stored, then sets the pending flag unless a rejection is stored or
 * the stored timestamp is greater than today's string. Callers read isRequestPending and call
 * recordRateRequest after asking. That call clears the flag and either pushes the timestamp
 * forward or stores a rejection.
 */
package app.util;

import app.code.PrefKey;

import java.util.Date;

public class RateRequestManager {
    private static RateRequestManager instance;
    private boolean                   requestPending = false;

    private RateRequestManager() {
    }

    public static RateRequestManager getInstance() {
        if (instance == null) {
            instance = new RateRequestManager();
        }
        return instance;
    }

    public void checkRateRequest() {
        // Writes only when the key is missing, so the first run schedules the first prompt at an
        // offset of 1 from today.
        ScanwordHelper.setIfAbsent(PrefKey.REQUEST_TIMESTAMP,
                                   ScanwordHelper.formatDateOffset(new Date(), 1));

        String shouldShow = GameController.getSetting(PrefKey.REQUEST_REJECTED);
        if (!shouldShow.isEmpty()) {
            Logger.log("RateRequest: REQUEST_REJECTED");
            return;
        }
        String value = GameController.getSetting(PrefKey.REQUEST_TIMESTAMP);
        if (ScanwordHelper.isGreater(value, ScanwordHelper.getTodayString())) {
            Logger.log("RateRequest: date = " + value);
            return;
        }

        Logger.log("RateRequest: WILL ASK");
        // The flag is held in memory only and is not saved with the preferences.
        requestPending = true;
    }

    public boolean isRequestPending() {
        return requestPending;
    }

    public void recordRateRequest() {
        requestPending = false;
        String requests = GameController.getSetting(PrefKey.REQUEST_COUNT);
        if (requests == null || requests.isEmpty()) {
            GameController.setPreference(PrefKey.REQUEST_TIMESTAMP,
                                         ScanwordHelper.formatDateOffset(new Date(), 2));
            GameController.setPreference(PrefKey.REQUEST_COUNT, "1");
        } else {
            // Counts run empty to "1" to "2"; the third recorded request stores a rejection, so
            // every later check returns early.
            if (requests.equals("1")) {
                GameController.setPreference(PrefKey.REQUEST_TIMESTAMP,
                                             ScanwordHelper.formatDateOffset(new Date(),
                                                                             2));
                GameController.setPreference(PrefKey.REQUEST_COUNT, "2");
            } else {
                GameController.setPreference(PrefKey.REQUEST_REJECTED, "1");
            }
        }
        // Commits the preference writes made in either branch.
        GameController.commitTransaction();
    }
}
