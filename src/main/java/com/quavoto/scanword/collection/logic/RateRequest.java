/*
 * Decides whether to ask for an app review and records each request. init sets needRequest from
 * stored settings, needToAsk reports it, and requestReview clears it, moves the next allowed time
 * forward and, once the stored count has reached "2", marks the prompt rejected.
 */
package com.quavoto.scanword.collection.logic;

import com.quavoto.scanword.collection.enums.Settings;

import java.util.Date;

public class RateRequest {

    private static RateRequest mInstance = null;
    private boolean needRequest = false;

    private RateRequest() {}

    public static RateRequest getInstance() {
        if (mInstance == null) {
            mInstance = new RateRequest();
        }

        return mInstance;
    }

    public void init() {
        Utils.setDefaultValue(Settings.REQUEST_TIMESTAMP, Utils.createRequestTimeStamp(new Date(), 1));

        // Any non-empty REQUEST_REJECTED stops asking for good.
        if (!P.dbGetSettings(Settings.REQUEST_REJECTED).equals("")) {
            Debug.info("RateRequest: REQUEST_REJECTED");
            return;
        }

        String date = P.dbGetSettings(Settings.REQUEST_TIMESTAMP);
        String now = Utils.getCurrentTimeStamp();
        if (Utils.timeStampIsMoreThan(date, now)) {
            Debug.info("RateRequest: date = " + date);
            return;
        }

        needRequest = true;
        Debug.info("RateRequest: WILL ASK");
    }

    public boolean needToAsk() {
        return needRequest;
    }

    public void requestReview() {
        needRequest = false;

        Settings key = Settings.REQUEST_COUNT;

        String value = P.dbGetSettings(key);
        // The count goes "" to "1" to "2"; on the next call REQUEST_REJECTED is set instead of a
        // new timestamp, yet P.requestReview still runs below.
        if (value == null || value.equals("")) {
            P.dbAddSettings(Settings.REQUEST_TIMESTAMP, Utils.createRequestTimeStamp(new Date(), 2));
            P.dbAddSettings(key, "1");
        } else {
            if (value.equals("1")) {
                P.dbAddSettings(Settings.REQUEST_TIMESTAMP, Utils.createRequestTimeStamp(new Date(), 2));
                P.dbAddSettings(key, "2");
            } else {
                P.dbAddSettings(Settings.REQUEST_REJECTED, "1");
            }
        }

        P.requestReview();
    }
}
