package ads.init;

import androidx.annotation.NonNull;

/**
 * Hears an ad platform's SDK initialisation: started, then success or failure. The priority is
 * the one the caller gave to the platform's loadAd.
 */
public interface InitListener {

    void onInitStart();

    void onInitSuccess(int priority);

    void onInitFailure(int priority, @NonNull InitError error);
}
