/*
 * Checks that ConfirmDialog and CleanDialog call their listeners once per button. record builds a
 * ConfirmDialogListener that appends "confirm" or "cancel" to a list shared across dialogs. The
 * final list therefore shows both which callbacks ran and in what order. Each dialog is shown on a
 * plain Activity, one control is used, and the main looper is idled before the dialog is checked
 * as dismissed.
 */
package com.pririvo.mvp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private static ConfirmDialogListener record(List<String> calls) {
        return new ConfirmDialogListener() {
            @Override public void onConfirm() { calls.add("confirm"); }
            @Override public void onCancel() { calls.add("cancel"); }
        };
    }

    @Test
    public void confirmDialogAnswersConfirmAndCancelOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();

        ConfirmDialog confirm = new ConfirmDialog(activity, "Delete 2 photos?", "Delete");
        confirm.setListener(record(calls));
        confirm.show();
        confirm.findViewById(R.id.tv_confirm_ok).performClick();
        // Runs anything the click posted before checking that the dialog has gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());

        ConfirmDialog cancel = new ConfirmDialog(activity, "Close this card?");
        cancel.setListener(record(calls));
        cancel.show();
        cancel.findViewById(R.id.tv_confirm_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancel.isShowing());

        // One entry per dialog; a second call from either click would appear as an extra element.
        assertEquals("[confirm, cancel]", calls.toString());
    }

    @Test
    public void cleanDialogBackCallsOnlyTheCancelListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        CleanDialog dialog = new CleanDialog(activity, "clean", false, CleanDialog.TYPE_EXIT, 0);
        dialog.setConfirmListener(record(calls));
        dialog.setCancelListener(() -> calls.add("back"));
        dialog.show();

        // The cancel button reaches the ConfirmDialogListener's onCancel, and back reaches only
        // the separate cancel listener. A back press that also called onCancel would add a second
        // "cancel".
        dialog.findViewById(R.id.tv_clean_dialog_cancel).performClick();
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[cancel, back]", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
