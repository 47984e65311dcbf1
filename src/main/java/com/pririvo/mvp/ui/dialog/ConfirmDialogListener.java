package com.pririvo.mvp.ui.dialog;

/**
 * Answer of a ConfirmDialog or a CleanDialog: the confirm button, or the cancel button.
 */
public interface ConfirmDialogListener {
    void onConfirm();

    void onCancel();
}
