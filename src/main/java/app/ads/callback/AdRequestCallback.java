/*
 * Callback that receives the ad of type T when it is requested.
 */
package app.ads.callback;

import androidx.annotation.NonNull;

import ads.cache.Ad;

public interface AdRequestCallback<T extends Ad> {

	void onAdRequest(@NonNull T request);
}
