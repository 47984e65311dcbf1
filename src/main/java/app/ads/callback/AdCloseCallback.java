/*
 * Callback that receives the ad of type T when it closes.
 */
package app.ads.callback;

import androidx.annotation.NonNull;

import ads.cache.Ad;

public interface AdCloseCallback<T extends Ad> {

	void onAdClosed(@NonNull T request);
}
