// Stand-in for Unity Ads' SCAR ad (renamed package scar.core): an ad that can be shown.
package scar.core;

import android.app.Activity;

public interface ScarAd {
    void show(Activity activity);
}
