// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardItem: the reward of a
// watched rewarded ad (type and amount).
package com.google.android.gms.ads.rewarded;

public class RewardItem {

    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
