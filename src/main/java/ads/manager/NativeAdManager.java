/*
 * Native manager: an AdInstance that also acts as an AdChain.
 */
package ads.manager;

import ads.chain.AdChain;

public interface NativeAdManager extends AdInstance, AdChain {

}
