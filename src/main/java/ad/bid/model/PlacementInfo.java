package ad.bid.model;

import androidx.annotation.NonNull;

/**
 * The ad slot a bid is asked for: its tag (the network placement id), the OpenRTB object type it
 * is sent as ("banner" or "video"), its size in dp and whether it is an interstitial.
 */
public class PlacementInfo {

    @NonNull
    private final String tagId;
    @NonNull
    private final String type;
    private final int widthDp;
    private final int heightDp;
    private final boolean interstitial;

    public PlacementInfo(@NonNull String tagId, @NonNull String type, int widthDp, int heightDp, boolean interstitial) {
        this.tagId = tagId;
        this.type = type;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.interstitial = interstitial;
    }

    @NonNull
    public String getTagId() {
        return tagId;
    }

    @NonNull
    public String getType() {
        return type;
    }

    /** Width in pixels at the given screen density. */
    public int getWidth(float density) {
        return Math.round(widthDp * density);
    }

    /** Height in pixels at the given screen density. */
    public int getHeight(float density) {
        return Math.round(heightDp * density);
    }

    /** OpenRTB instl: 1 for an interstitial. */
    public int getInstl() {
        return interstitial ? 1 : 0;
    }

    /** OpenRTB linearity: 1, linear (in-stream). */
    public int getLinearity() {
        return 1;
    }

    /** OpenRTB sequence: the first (only) ad of the slot. */
    public int getSequence() {
        return 1;
    }
}
