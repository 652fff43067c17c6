// Stand-in for the ad service SDK (its AAR only talks to an ad server that can't be reached here).
package com.applovin.mediation;

/** Why a load or a show failed. */
public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMediatedNetworkErrorMessage() {
        return message;
    }

    public String getAdLoadFailureInfo() {
        return "code " + code + ": " + message;
    }

    @Override
    public String toString() {
        return getAdLoadFailureInfo();
    }
}
