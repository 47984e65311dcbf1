package ads.webview;

import android.webkit.WebViewClient;

/**
 * WebViewClient base of the web ads; each ad overrides the callbacks it handles.
 */
public class BaseWebViewClient extends WebViewClient {
}
