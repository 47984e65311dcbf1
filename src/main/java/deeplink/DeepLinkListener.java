package deeplink;

import android.content.Intent;

/**
 * Reads a launch intent (App Links data, deeplink:// URIs, FCM extras) and builds the intent of the
 * screen it asks for.
 */
public interface DeepLinkListener {
    void requestRemoteConfig();

    void handleDeepLink(Intent intent);

    void trackAppOpen(Intent intent);

    void applyLocale();

    boolean hasPendingTarget(Intent intent);

    Intent buildDeepLinkIntent();

    void clearDeepLink();

    boolean isFcmOpened();

    Intent buildFcmIntent(Intent data);
}
