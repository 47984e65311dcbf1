/*
 * Interstitial manager: adds show to the AdInstance contract.
 */
package ads.manager;

public interface InterstitialAdManager extends AdInstance {

    void show();

}
