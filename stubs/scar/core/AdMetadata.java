// Stand-in for Unity Ads' SCAR ad metadata (renamed package scar.core): the GMA ad unit and the ad
// string of one SCAR ad.
package scar.core;

public class AdMetadata {

    private final String adUnitId;
    private final String adString;

    public AdMetadata(String adUnitId, String adString) {
        this.adUnitId = adUnitId;
        this.adString = adString;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdString() {
        return adString;
    }
}
