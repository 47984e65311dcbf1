/*
 * Single check that answers whether a config id, chain id and vendor are accepted.
 */
package app.ads.base;

import androidx.annotation.NonNull;

public interface ValidationCallback {
    boolean validate(int configId, @NonNull String chainId, @NonNull String vendor);
}
