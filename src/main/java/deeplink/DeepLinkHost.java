package deeplink;

import android.content.Context;

/**
 * The screen a DeepLinkListener works for: it hands the listener its context and keeps the
 * listener it is given.
 */
public interface DeepLinkHost {
    void setDeepLinkListener(DeepLinkListener listener);

    Context getContext();
}
