// Stand-in for the ad service SDK (its AAR only talks to an ad server that can't be reached here).
package com.applovin.mediation;

/** The reward a rewarded ad grants. */
public class MaxReward {
    private final int amount;

    public MaxReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
