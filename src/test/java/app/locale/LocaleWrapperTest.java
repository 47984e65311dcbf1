/*
 * Checks the app's language override while the system language is French. Before any code is
 * applied, the app has no locale of its own and wrap hands back the context unchanged. Applying
 * code 1 stores English, which a wrapped context then carries.
 */
package app.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleWrapperTest {

    @Test
    @Config(qualifiers = "fr")
    public void followsSystemUntilACodeIsAppliedThenWrapsInIt() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(LocaleWrapper.hasAppLocale(app));
        assertNull(LocaleWrapper.getAppLocale(app));
        // With no override, wrap returns the very same context instance, not a copy.
        assertSame(app, LocaleWrapper.wrap(app));
        // getLocale falls back to the system locale set by the fr qualifier.
        assertEquals("fr", LocaleWrapper.getLocale(app).getLanguage());

        // DeepLinkHandler's fallback for a system language the app does not offer.
        LocaleWrapper.apply(app, 1);
        assertEquals(1, LocaleWrapper.getLanguageIndex(app));
        assertTrue(LocaleWrapper.hasAppLocale(app));
        assertEquals(Locale.ENGLISH.getLanguage(), LocaleWrapper.getAppLocale(app).getLanguage());
        Context wrapped = LocaleWrapper.wrap(app);
        // Only the wrapped context is checked for English.
        assertEquals("en", wrapped.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // Back to the system language (code 0): the resources follow the system again.
        LocaleWrapper.apply(app, 0);
        // After code 0, the application's own resources report French again.
        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
