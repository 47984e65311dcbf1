/*
 * Checks size formatting around unit boundaries, in the US locale so the decimal separator is a
 * dot.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

    @Test
    public void sizesMoveUpAUnitOnlyPastTheDivider() {
        Locale.setDefault(Locale.US);
        Context context = RuntimeEnvironment.getApplication();
        // 20880 / 1000 = 20.88, shown in KB with a space on each side.
        assertEquals(" 20.88 KB ", StorageUtils.formatSizeWithUnit(20880, 1000, context));
        // 1024 equals the divider, so it stays in the lower unit as 1024.0.
        assertEquals("1024.0", StorageUtils.formatSize(1024, 1024));
        assertEquals("KB", StorageUtils.formatSizeUnit(20880, 1024, context));
        // 20880 / 1024 ≈ 20.39, shown as the whole number 20.
        assertEquals("20", StorageUtils.formatSizeInt(20880, 1024, context));
    }
}
