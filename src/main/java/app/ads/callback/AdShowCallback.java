/*
 * Callback that receives the ad of type T when it is shown.
 */
package app.ads.callback;

import androidx.annotation.NonNull;

import ads.cache.Ad;

public interface AdShowCallback<T extends Ad> {

	void onAdShown(@NonNull T request);
}
