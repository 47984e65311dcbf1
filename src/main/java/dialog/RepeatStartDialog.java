/*
 * Builds the repeat-start consent dialog. onCreate sets the layout direction from the language
 * code and formats the message with the privacy and terms texts. Those two texts become clickable
 * spans that open PrivacyManager's dialogs. The agree button calls the OnAgreeListener and then
 * dismisses the dialog, and the cancel button only dismisses it. The listener has to be set before
 * agree is tapped to be heard.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.amber.lib.statistical.privacy.PrivacyManager;
import com.root.clean.boost.explorer.filemanager.R;

import java.util.Locale;

/**
 * Asked again after repeated taps on the start button without consent: the privacy policy and terms
 * open from their links, and the agree button gives the consent.
 */
public class RepeatStartDialog extends Dialog {
    /**
     * Handed to PrivacyManager whenever the privacy or terms link opens its dialog.
     */
    private final PrivacyManager.IPrivacyDialogListener privacyListener;
    /**
     * May be null; it is then read as an empty code, which lays the dialog out left to right.
     */
    private final String language;
    /**
     * Links only act when this is an Activity.
     */
    private final Context owner;
    /**
     * Optional; while it is null, agree just dismisses the dialog.
     */
    private OnAgreeListener onAgreeListener;

    /**
     * @param language language code of the page; right-to-left languages lay the dialog out that
     *                 way.
     */
    public RepeatStartDialog(Context context, PrivacyManager.IPrivacyDialogListener privacyListener, String language) {
        super(context);
        this.owner = context;
        this.privacyListener = privacyListener;
        this.language = language;
    }

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_repeat_start);
        View root = findViewById(R.id.repeat_start_root);
        // For example, "ar" gives a right-to-left layout, and "en" or "" gives left to right.
        root.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(new Locale(language == null ? "" : language)));

        TextView message = findViewById(R.id.repeat_start_message);
        String privacy = getContext().getString(R.string.about_rights_2);
        String terms = getContext().getString(R.string.about_rights_4);
        // The message format takes the privacy and terms texts as its two arguments, so both
        // appear in the text that the spans are placed on.
        String text = getContext().getString(R.string.repeat_start_message, privacy, terms);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        setLink(ssb, text, privacy, true);
        setLink(ssb, text, terms, false);
        message.setText(ssb);
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.repeat_start_agree).setOnClickListener(v -> {
            // The listener runs before dismiss, while the dialog is still showing.
            if (onAgreeListener != null) {
                onAgreeListener.onAgree();
            }
            dismiss();
        });
        findViewById(R.id.repeat_start_cancel).setOnClickListener(v -> dismiss());
    }

    private void setLink(SpannableStringBuilder ssb, String text, String part, final boolean privacy) {
        // Only the first occurrence is linked. If a translation leaves the text out, that link is
        // simply skipped. For example, in "Read Privacy Policy and Terms" the part "Privacy
        // Policy" starts at 5, so the span covers 5 to 19.
        int start = text.indexOf(part);
        if (start < 0) {
            return;
        }
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A non-Activity owner can't host PrivacyManager's dialogs, so the tap does
                // nothing.
                if (!(owner instanceof android.app.Activity)) {
                    return;
                }
                android.app.Activity activity = (android.app.Activity) owner;
                if (privacy) {
                    PrivacyManager.getInstance().showDescOfPrivacyDialog(activity, privacyListener);
                } else {
                    // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its
                    // edges.
                    PrivacyManager.getInstance().showDescOfTermsDialog(activity, privacyListener);
                }
            }
        }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
