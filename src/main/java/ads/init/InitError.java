/*
 * Holds an ad platform SDK's start-up failure as an unchangeable code and message. The factories
 * take a given code or default it to -1, and toString joins both: code 3 with "timeout" gives
 * "InitError{3:timeout}".
 */
package ads.init;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Why an ad platform's SDK failed to initialise.
 */
public class InitError {

    /** Start-up failed before the SDK was called (no app id). */
    public static final InitError INIT_ERROR = new InitError(-1, "init error");

    private final int code;
    @NonNull
    private final String message;

    private InitError(int code, @Nullable String message) {
        this.code = code;
        // A null message is stored as an empty string, so getMessage and toString never yield
        // null.
        this.message = message == null ? "" : message;
    }

    @NonNull
    public static InitError create(@Nullable String message) {
        return new InitError(-1, message);
    }

    @NonNull
    public static InitError create(int code, @Nullable String message) {
        return new InitError(code, message);
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return "InitError{" + code + ":" + message + "}";
    }
}
