package action;

import android.net.Uri;

/** What a click url asks for, told by its scheme and host. */
public enum ClickAction {
    OPEN_APP_MARKET {
        @Override
        public boolean matches(Uri uri) {
            return "market".equals(uri.getScheme())
                    || ("play.google.com".equals(uri.getHost()) && uri.getPath() != null
                    && uri.getPath().startsWith("/store/apps"));
        }
    },
    /** nativebrowser://navigate?url=... opens url in the system browser. */
    OPEN_NATIVE_BROWSER {
        @Override
        public boolean matches(Uri uri) {
            return "nativebrowser".equals(uri.getScheme()) && "navigate".equals(uri.getHost());
        }
    },
    /** deeplink+://navigate?primaryUrl=... opens primaryUrl, with the offer's url as fallback. */
    FOLLOW_DEEP_LINK_WITH_FALLBACK {
        @Override
        public boolean matches(Uri uri) {
            return "deeplink+".equalsIgnoreCase(uri.getScheme());
        }
    },
    /** usdeeplink://navigate?link=... opens link. */
    US_DEEP_LINK {
        @Override
        public boolean matches(Uri uri) {
            return "usdeeplink".equalsIgnoreCase(uri.getScheme());
        }
    },
    /** Any other app scheme. */
    FOLLOW_DEEP_LINK {
        @Override
        public boolean matches(Uri uri) {
            String scheme = uri.getScheme();
            return scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
        }
    };

    public abstract boolean matches(Uri uri);
}
