/*
 * Checks the cache keys built for images. The app-version key is cached and equals an ObjectKey of
 * the version code string. The ui-mode key differs between night and day but is equal for equal
 * configurations, and the empty signature leaves a digest unchanged.
 */
package app.signature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

import cache.CacheKey;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    @Test
    public void keysFollowAppVersionAndNightMode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CacheKey version = AppVersionSignatureProvider.get(context);
        // Repeated calls return the same instance.
        assertSame(version, AppVersionSignatureProvider.get(context));
        String versionCode = String.valueOf(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionCode);
        assertEquals(new ObjectKey(versionCode), version);

        // The copy keeps every other field the same, so only the night bits of uiMode differ.
        Configuration night = new Configuration(context.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        Configuration day = new Configuration(night);
        day.uiMode = Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL;
        CacheKey nightKey = UiModeSignature.create(context.createConfigurationContext(night));
        CacheKey dayKey = UiModeSignature.create(context.createConfigurationContext(day));
        assertNotEquals(nightKey, dayKey);
        // A fresh key for the same configuration equals the earlier one, so equality is by value.
        assertEquals(dayKey, UiModeSignature.create(context.createConfigurationContext(day)));

        // The empty signature adds nothing to Glide's disk cache key.
        MessageDigest plain = MessageDigest.getInstance("SHA-256");
        MessageDigest withEmpty = MessageDigest.getInstance("SHA-256");
        version.updateDiskCacheKey(plain);
        version.updateDiskCacheKey(withEmpty);
        EmptySignature.getInstance().updateDiskCacheKey(withEmpty);
        // Both digests saw the version key and the second also saw the empty signature, yet they
        // still match.
        assertArrayEquals(plain.digest(), withEmpty.digest());
    }
}
