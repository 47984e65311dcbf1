/*
 * Checks how ControllerManager resolves a placement's ad data. init(appId) loads a config, either
 * the one saved through AdPreferences or the shipped asset, and requestControllerData answers
 * through a Callback with onSuccess or onFailure. Result records whichever answer arrives, and
 * request() reads it right after the call, so the tests rely on the answer coming back before
 * requestControllerData returns. Each test runs init before its requests.
 */
package ads.controllerdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.data.ControllerData;
import com.root.clean.boost.explorer.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.manager.AdPreferences;

/**
 * The ad config the managers load by: the shipped asset, or the config saved in the SDK's
 * preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerManagerTest {

    private Application app;
    private String appId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        appId = app.getString(R.string.amber_ad_app_id);
    }

    /**
     * The field that is not set stays null, and the assertions use that to tell success from
     * failure.
     */
    private static final class Result implements ControllerManager.Callback {
        ControllerData data;
        String failure;

        @Override
        public void onSuccess(@NonNull ControllerData controllerData) {
            data = controllerData;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
        }
    }

    private Result request(String app, String unit) {
        Result result = new Result();
        ControllerManager.getInstance().requestControllerData(app, unit, result);
        return result;
    }

    @Test
    public void everyPlacementOfTheAppHasAnAdMobWaterfall() {
        ControllerManager.getInstance().init(appId);
        String[] placements = {app.getString(R.string.FM_Clean_Result_Interstitial_New),
                app.getString(R.string.FM_Clean_Result_Native_New), app.getString(R.string.FM_StartPage_New)};
        for (String placement : placements) {
            ControllerData data = request(appId, placement).data;
            assertNotNull(placement, data);
            assertEquals(2, data.getAdList().size());
            assertEquals(50002, data.getAdList().get(0).getPlatform());
        }
        // getAppId answers per platform from the loaded config: 50002 has an app id, while 50001
        // has none and gives null.
        assertEquals("ca-app-pub-0000000000000000~0000000000", ControllerManager.getInstance().getAppId(50002));
        assertNull(ControllerManager.getInstance().getAppId(50001));
    }

    @Test
    public void otherAppOrUnknownUnitFails() {
        ControllerManager.getInstance().init(appId);
        // A known unit under a different app id fails just as an unknown unit under the right app
        // id does.
        assertNotNull(request("other_app", "FM_Clean_Result_Interstitial_New").failure);
        assertNotNull(request(appId, "FM_Unknown").failure);
    }

    @Test
    public void savedConfigComesBeforeTheAsset() {
        AdPreferences.setAdDataJson(app, "{\"controllers\":{\"FM_Saved\":{\"loadMethod\":3,\"adList\":[]}}}");
        try {
            ControllerManager.getInstance().init(appId);
            assertNotNull(request(appId, "FM_Saved").data);
            // The saved config replaces the asset rather than merging with it, so a unit that only
            // the asset has now fails.
            assertNotNull(request(appId, "FM_Clean_Result_Interstitial_New").failure);
        } finally {
            // ControllerManager is a shared singleton, so the saved JSON is overwritten and init
            // is run again, leaving the next test with a reloaded manager.
            AdPreferences.setAdDataJson(app, "");
            ControllerManager.getInstance().init(appId);
        }
    }
}
