/*
 * Contract for an ad that reports readiness and can show in an Activity.
 */
package app.ads.callback;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ShowableAd {

	boolean isReady();

	void show(@NonNull Activity activity);
}
