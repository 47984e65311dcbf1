/*
 * Shows a single-choice AlertDialog over a list of TypeBean entries that is set before the dialog
 * is created. onCreateDialog copies the names and preselects the entry flagged as selected. A tap
 * rewrites every entry's selected flag so that only the tapped one stays set, reports its type,
 * then dismisses. The listener hears onDismiss on every dismissal, including after a pick, so
 * onSelected comes first.
 */
package optiondialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pririvo.mvp.ui.toolkit.bean.TypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of TypeBean entries. A pick marks that entry as the selected one and passes
 * its type code (not its position) to the listener.
 */
public class OptionDialog extends DialogFragment {
    private OnOptionSelectedListener listener;
    private List<TypeBean> options = new ArrayList<>();
    private String title;

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setOptions(List<TypeBean> options) {
        this.options = options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] names = new String[options.size()];
        // -1 leaves no row checked. When several entries are flagged, the last one wins: with
        // flags on rows 1 and 3, row 3 is checked.
        int checked = -1;
        for (int i = 0; i < options.size(); i++) {
            names[i] = options.get(i).getName();
            if (options.get(i).isSelected()) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < options.size(); i++) {
                            // Changes the list passed to setOptions in place, so the caller's
                            // TypeBean objects carry the new choice.
                            options.get(i).setSelected(i == which);
                        }
                        if (listener != null) {
                            listener.onSelected(options.get(which).getType());
                        }
                        dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface OnOptionSelectedListener {
        void onSelected(int type);

        void onDismiss();
    }
}
