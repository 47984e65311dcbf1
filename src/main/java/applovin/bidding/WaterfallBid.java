/*
 * Holds one waterfall entry: an optional Bid, its CPM in cents and an entry name, ordered from
 * highest CPM to lowest.
 */
package applovin.bidding;

import androidx.annotation.Nullable;

import com.applovin.biddingkit.gen.Bid;
import com.applovin.biddingkit.waterfall.WaterfallEntry;

public class WaterfallBid implements WaterfallEntry,Comparable<WaterfallBid> {

    @Nullable
    private Bid bid;
    private double cpmCents;
    private String entryName;

    public WaterfallBid(@Nullable Bid bid, double cpmCents,String entryName) {
        this.bid = bid;
        this.cpmCents = cpmCents;
        this.entryName = entryName;
    }

    @Override
    public int compareTo(WaterfallBid o) {
        // The operands are swapped so sorting is descending: an entry at 250 cents sorts before
        // one at 120.
        return Double.compare(o.getCPMCents(), getCPMCents());
    }

    @Nullable
    @Override
    public Bid getBid() {
        return bid;
    }

    @Override
    public double getCPMCents() {
        return cpmCents;
    }

    @Override
    public String getEntryName() {
        return entryName;
    }

}
