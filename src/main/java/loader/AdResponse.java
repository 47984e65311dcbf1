package loader;

import java.util.ArrayList;
import java.util.List;

import model.AdOffer;

/** The offers the ad server sent for one request, or the error code when it sent none. */
public class AdResponse {

    private final List<AdOffer> offers;
    private final int errorCode;

    public AdResponse(List<AdOffer> offers, int errorCode) {
        this.offers = offers == null ? new ArrayList<AdOffer>() : offers;
        this.errorCode = errorCode;
    }

    public List<AdOffer> getOffers() {
        return offers;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
