/*
 * Gives access to an ad's basic information as a non-null AdResponse.
 */
package ads.contract;

import androidx.annotation.NonNull;

import ads.response.AdResponse;

public interface AdProvider {
    /**
     * 获取广告基本信息
     */
    @NonNull
    AdResponse getAdInfo();
}
