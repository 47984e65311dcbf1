package compliance;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Compliance flags of the activity an ad is shown over.
 */
public interface AdCompliance {

    boolean hasFlag(@NonNull Activity activity, int flag);

    int getFlags(@NonNull Activity activity);
}
