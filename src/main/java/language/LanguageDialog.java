/*
 * Shows the given languages in a vertical RecyclerView inside a dialog. Tapping a row closes the
 * dialog; only when the row's id differs from LocaleWrapper's current language index is that
 * language applied and the activity recreated.
 */
package language;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.language.AppLanguageAdapter;

import java.util.List;

import app.locale.LocaleWrapper;

/**
 * Lists the app's languages with the applied one marked; picking one stores it, applies it and
 * recreates the screen so that its texts follow.
 */
public class LanguageDialog extends Dialog {

    public LanguageDialog(List<LanguageItem> languages, Activity activity) {
        super(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        AppLanguageAdapter adapter = new AppLanguageAdapter(activity, languages);
        adapter.setOnItemClickListener((a, view, position) -> {
            dismiss();
            int code = languages.get(position).getId();
            // Picking the language already in use only closes the dialog; nothing is applied or
            // recreated.
            if (code != LocaleWrapper.getLanguageIndex(activity)) {
                LocaleWrapper.apply(activity, code);
                activity.recreate();
            }
        });
        list.setAdapter(adapter);
        setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
