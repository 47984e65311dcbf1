package com.pririvo.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pririvo.R;

/**
 * Asks the user to confirm one action. The confirm button closes the dialog and calls onConfirm.
 * The cancel button, back and a touch outside cancel it, which calls onCancel.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
    private final String content;
    private final String confirmText;
    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context, String content) {
        this(context, content, null);
    }

    /**
     * @param confirmText label of the confirm button; empty keeps the default "OK".
     */
    public ConfirmDialog(Context context, String content, String confirmText) {
        super(context);
        this.content = content;
        this.confirmText = confirmText;
        setOnCancelListener(this);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        TextView contentView = findViewById(R.id.tv_confirm_content);
        contentView.setText(content);
        TextView okView = findViewById(R.id.tv_confirm_ok);
        if (!TextUtils.isEmpty(confirmText)) {
            okView.setText(confirmText);
        }
        okView.setOnClickListener(this);
        findViewById(R.id.tv_confirm_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm_ok) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        } else {
            cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
