package ads.exception;

import androidx.annotation.NonNull;

/**
 * Thrown when an ad controller can't be built for its config.
 */
public class AdException extends Exception {

    public AdException(@NonNull String message) {
        super(message);
    }
}
