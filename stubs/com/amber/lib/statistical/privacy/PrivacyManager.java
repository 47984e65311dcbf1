// Stand-in for the maker's privacy module (com.amber.lib.statistical.privacy.PrivacyManager): keeps
// the privacy level and the user's data-collection consent in SharedPreferences, and shows the
// privacy policy or terms of use page in a dialog with a WebView.
package com.amber.lib.statistical.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class PrivacyManager {

    private static final String PREFS = "amber_privacy";
    private static final String KEY_LEVEL = "privacy_level";
    private static final String KEY_AGREE = "user_agree";
    private static final String KEY_REFUSED = "user_refused";
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    private int iconRes;
    private int nameRes;
    private int privacyVersion;
    private String privacyUrl;
    private String termsUrl;

    public interface IPrivacyDialogListener {
        /** The page is loaded again. */
        void onRefresh();

        /** Load progress (0-100) of the page at position (0 privacy policy, 1 terms of use). */
        void onProgressUpdate(int value, int position);
    }

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public PrivacyManager setPrivacyLevel(Context context, int level) {
        prefs(context).edit().putInt(KEY_LEVEL, level).apply();
        return this;
    }

    public int getPrivacyLevel(Context context) {
        return prefs(context).getInt(KEY_LEVEL, 0);
    }

    public PrivacyManager setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public PrivacyManager setNameRes(int nameRes) {
        this.nameRes = nameRes;
        return this;
    }

    public PrivacyManager setPrivacyVersion(int privacyVersion) {
        this.privacyVersion = privacyVersion;
        return this;
    }

    public PrivacyManager setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
        return this;
    }

    public PrivacyManager setTermsOfUse(String termsUrl) {
        this.termsUrl = termsUrl;
        return this;
    }

    /** Consent counts for the privacy version in force: a newer version asks again. */
    public boolean isUserAgreeAuthorizeDataCollection(Context context) {
        return prefs(context).getInt(KEY_AGREE, -1) == privacyVersion;
    }

    public boolean isUserRefusedAuthorizeDataCollection(Context context) {
        return prefs(context).getInt(KEY_REFUSED, -1) == privacyVersion;
    }

    public void setUserAgreeAuthorizeDataCollection(Context context, boolean agree) {
        prefs(context).edit()
                .putInt(agree ? KEY_AGREE : KEY_REFUSED, privacyVersion)
                .remove(agree ? KEY_REFUSED : KEY_AGREE)
                .apply();
    }

    public void showDescOfPrivacyDialog(Activity activity, IPrivacyDialogListener listener) {
        showPage(activity, privacyUrl, 0, listener);
    }

    public void showDescOfTermsDialog(Activity activity, IPrivacyDialogListener listener) {
        showPage(activity, termsUrl, 1, listener);
    }

    private void showPage(Activity activity, String url, final int position, final IPrivacyDialogListener listener) {
        if (activity == null || activity.isFinishing() || url == null) {
            return;
        }
        WebView webView = new WebView(activity);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null) {
                    listener.onProgressUpdate(newProgress, position);
                }
            }
        });
        webView.loadUrl(url);
        final WebView page = webView;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton("\u21bb", null);
        if (nameRes != 0) {
            builder.setTitle(nameRes);
        }
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        AlertDialog dialog = builder.show();
        // A reload button that keeps the dialog open, for a page that failed to load.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
            page.reload();
            if (listener != null) {
                listener.onRefresh();
            }
        });
    }
}
