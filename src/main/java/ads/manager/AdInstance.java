/*
 * Contract for loadable ad instances with a readiness check, a key and a display name. AdName
 * falls back from a set name, to the ad key, to "UNKNOWN".
 */
package ads.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.callback.Destroyable;

public interface AdInstance extends Destroyable {

    void load();

    boolean isReady();

    @NonNull
    AdName getAdName();

    @NonNull
    String getAdKey();

    class AdName {
        @Nullable
        private String name;
        @NonNull
        private AdInstance ad;

        public AdName(@NonNull AdInstance ad) {
            this.ad = ad;
        }

        @NonNull
        public String getName() {
            if (TextUtils.isEmpty(name)) {
                // Once the key is taken here it is cached in name; a later setName replaces it.
                name = ad.getAdKey();
            }
            if (TextUtils.isEmpty(name)) {
                name = "UNKNOWN";
            }
            return name;
        }

        // 名称最多保留 99 个字符
        public void setName(String name) {
            // setName(null) or an empty name is stored as is, so the next getName falls back to
            // the key again.
            if (!TextUtils.isEmpty(name) && name.length() > 99) {
                this.name = name.substring(0, 99);
            } else {
                this.name = name;
            }
        }
    }
}
