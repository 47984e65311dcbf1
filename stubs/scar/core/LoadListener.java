// Stand-in for Unity Ads' SCAR load listener (renamed package scar.core).
package scar.core;

public interface LoadListener {
    void onAdLoaded();
}
