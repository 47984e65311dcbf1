package banner;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import java.util.Map;

/** A banner renderer: it turns the server's markup (params) into a view. */
public abstract class CustomBanner {

    public interface CustomBannerListener {
        void onBannerDeeplink(Uri uri);

        void onBannerLoaded(View view);

        void onBannerClicked();

        void onBannerFailed(int errorCode);

        void onBannerExpanded();

        void onBannerCollapsed();
    }

    /** The markup could not be rendered. */
    public static final int ERROR_RENDER = 125;

    public abstract void loadBanner(Context context, CustomBannerListener listener, Map<String, String> params);
}
