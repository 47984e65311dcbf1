/*
 * Shows a rationale dialog that cannot be cancelled, with settable positive text, negative text
 * and message, and forwards the pressed button to a listener. The chained setters only store
 * values. onCreate reads them and builds the view when show() first runs, so the setters must be
 * called before show(). Missing or empty texts fall back to string resources, and the ask-again
 * mode chooses the default message.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pririvo.R;

/**
 * 权限说明对话框
 * 实现权限请求前的说明对话框
 */
public class PermissionRationaleDialog extends Dialog
        implements DialogInterface.OnClickListener {

    /**
     * Captured once at class load from the system display metrics; later configuration changes do
     * not update it.
     */
    private static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private DialogInterface.OnClickListener clickListener;
    private Bundle arguments;
    private LinearLayout titleBar;
    private boolean askAgain = false;//是否再次询问
    private int flags = 0;

    public PermissionRationaleDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
    }

    private void onNegativeClick(View view){
        onClick(this ,DialogInterface.BUTTON_NEGATIVE );
    }

    private void onPositiveClick(View view){
        onClick(this ,DialogInterface.BUTTON_POSITIVE );
    }

    public PermissionRationaleDialog setArguments(Bundle arguments) {
        this.arguments = arguments;
        return this;
    }

    public PermissionRationaleDialog setOnClickListener(DialogInterface.OnClickListener listener){
        clickListener = listener;
        return this;
    }

    public PermissionRationaleDialog setFlags(int flags){
        this.flags = flags;
        return this;
    }

    /**
     * When true, the default message comes from rationale_ask_again instead of rationale_ask; this
     * only matters when the arguments carry no "key_rationale" text.
     */
    public PermissionRationaleDialog setAskAgain(boolean askAgain){
        this.askAgain = askAgain;
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener runs first, then dismiss(), so the callback runs while the dialog is still
        // showing.
        if (clickListener != null){
            clickListener.onClick(dialog ,which);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_rationale);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleBar = findViewById(R.id.titleBar);
        TextView tvRationale = findViewById(R.id.rationaleMessage);
        TextView positiveButton = findViewById(R.id.positiveButton);
        TextView negativeButton = findViewById(R.id.negativeButton);
        String positiveText = null;
        String negativeText = null;
        String rationale = null;
        boolean showTitle = true;
        // A null bundle leaves every text null and showTitle true, so all the defaults below apply
        // and both buttons are shown.
        if (arguments != null){
            positiveText = arguments.getString("key_positive");
            negativeText = arguments.getString("key_negative");
            rationale = arguments.getString("key_rationale");
            // The negative button is shown and wired by default; a false boolean under
            // "key_negative" hides it, leaving the positive button as the only way to close.
            showTitle = arguments.getBoolean("key_negative" ,true);
        }
        Context context = getContext();
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the resource
        // string.
        if (TextUtils.isEmpty(positiveText)){
            positiveText = context.getString(R.string.permission_float_btn);
        }
        if (TextUtils.isEmpty(negativeText)){
            negativeText = context.getString(R.string.cancel);
        }
        CharSequence rationaleFormat = context.getString(askAgain ?R.string.rationale_ask_again : R.string.rationale_ask);
        if (TextUtils.isEmpty(rationale)){ rationale = rationaleFormat.toString();}
        tvRationale.setText(rationale);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        if (!showTitle){
            negativeButton.setVisibility(View.GONE);
        }else {
            negativeButton.setOnClickListener(this::onNegativeClick);
        }
        positiveButton.setOnClickListener(this::onPositiveClick);
        initLayout();
        Window window = getWindow();
        // Returning early on a null window skips only the sizing; the content and listeners are
        // already set.
        if (window == null){ return;}
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Integer division runs before the multiply: a 1080 px screen gives 1080 / 5 = 216, times
        // 4 = 864 px, and a 1084 px screen also gives 864 because 1084 / 5 truncates to 216.
        layoutParams.width = screenWidth / 5 * 4;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    private void initLayout() {
    }
}
