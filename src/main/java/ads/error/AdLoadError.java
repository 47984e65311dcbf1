package ads.error;

import androidx.annotation.NonNull;

import ads.cache.Ad;

/**
 * Why a loader strategy got no ad out of its candidates; the message joins the candidates' own
 * failure messages.
 */
public class AdLoadError<T extends Ad> {

    @NonNull
    private final String message;

    private AdLoadError(@NonNull String message) {
        this.message = message;
    }

    @NonNull
    public static <T extends Ad> AdLoadError<T> fromMessage(@NonNull String message) {
        return new AdLoadError<>(message);
    }

    @NonNull
    public String getMessage() {
        return message;
    }
}
