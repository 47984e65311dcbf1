package com.pririvo.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.pririvo.R;

/**
 * Tells the user what the accessibility permission is for before the system settings open.
 * Confirm closes it and calls the confirm listener; cancel only closes it.
 */
public class PermissionTipDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener confirmListener;

    public PermissionTipDialog(Context context) {
        super(context);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_confirm_content)).setText(R.string.permission_tip_accessibility);
        findViewById(R.id.tv_confirm_ok).setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        findViewById(R.id.tv_confirm_cancel).setOnClickListener(v -> dismiss());
    }
}
