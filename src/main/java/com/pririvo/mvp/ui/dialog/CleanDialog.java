package com.pririvo.mvp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pririvo.R;

/**
 * Asked on back from a scan or clean page. Type 2 offers to clean what the scan found (confirm
 * cleans, cancel leaves); type 1 asks whether to leave while the scan or the cleaning runs (confirm
 * leaves, cancel stays). The buttons only call the listener: the caller dismisses the dialog.
 * Back and a touch outside cancel it, which calls the cancel listener instead.
 */
public class CleanDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
    public static final int TYPE_EXIT = 1;
    public static final int TYPE_CLEAN = 2;

    private final String function;
    private final boolean isCleaning;
    private final int dialogType;
    private ConfirmDialogListener confirmListener;
    private DialogCancelListener cancelListener;

    /**
     * @param function   feature of the page: "clean", "boost", "cpu", "battery" or "security".
     * @param isCleaning true once cleaning has started, false while scanning.
     * @param dialogType TYPE_EXIT or TYPE_CLEAN.
     * @param scanType   the page's scan type code (the title follows function).
     */
    public CleanDialog(Activity activity, String function, boolean isCleaning, int dialogType, int scanType) {
        super(activity);
        this.function = function;
        this.isCleaning = isCleaning;
        this.dialogType = dialogType;
        setOnCancelListener(this);
    }

    public void setConfirmListener(ConfirmDialogListener listener) {
        this.confirmListener = listener;
    }

    public void setCancelListener(DialogCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_clean);
        ((TextView) findViewById(R.id.tv_clean_dialog_title)).setText(getTitleRes());
        TextView message = findViewById(R.id.tv_clean_dialog_message);
        TextView confirm = findViewById(R.id.tv_clean_dialog_confirm);
        TextView cancel = findViewById(R.id.tv_clean_dialog_cancel);
        if (dialogType == TYPE_CLEAN) {
            message.setText(R.string.clean_dialog_clean_message);
            confirm.setText(R.string.clean_dialog_clean);
            cancel.setText(R.string.clean_dialog_exit);
        } else {
            message.setText(isCleaning ? R.string.clean_dialog_exit_cleaning : R.string.clean_dialog_exit_scanning);
            confirm.setText(R.string.clean_dialog_exit);
            cancel.setText(R.string.clean_dialog_continue);
        }
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private int getTitleRes() {
        if ("boost".equals(function)) {
            return R.string.clean_dialog_title_boost;
        } else if ("cpu".equals(function)) {
            return R.string.clean_dialog_title_cpu;
        } else if ("battery".equals(function)) {
            return R.string.clean_dialog_title_battery;
        } else if ("security".equals(function)) {
            return R.string.clean_dialog_title_security;
        }
        return R.string.clean_dialog_title_clean;
    }

    @Override
    public void onClick(View v) {
        if (confirmListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_clean_dialog_confirm) {
            confirmListener.onConfirm();
        } else {
            confirmListener.onCancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Called when the dialog is cancelled by back or a touch outside, not by its buttons.
     */
    public interface DialogCancelListener {
        void onCancel();
    }
}
