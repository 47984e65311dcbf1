/*
 * Applies language code 2 to the app and builds three items with codes 1 to 3. Each row is bound
 * through the adapter's own holder creation, and the test reads whether its selected mark is
 * visible; only the row whose code matches the applied one may show it.
 */
package com.pririvo.language;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.locale.LocaleWrapper;
import language.LanguageItem;

@RunWith(RobolectricTestRunner.class)
public class AppLanguageAdapterTest {

    @Test
    public void marksTheLanguageTheAppWasSetTo() {
        Application app = RuntimeEnvironment.getApplication();
        // Done before the adapter is built, so the language read during construction or during
        // binding is code 2.
        LocaleWrapper.apply(app, 2);
        List<LanguageItem> items = new ArrayList<>();
        for (int code = 1; code <= 3; code++) {
            LanguageItem item = new LanguageItem();
            item.setCode(code);
            item.setName("language " + code);
            items.add(item);
        }
        AppLanguageAdapter adapter = new AppLanguageAdapter(app, items);
        FrameLayout parent = new FrameLayout(app);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            // One holder per position, made with that position's view type, as RecyclerView would
            // make them, with no laid-out list needed.
            BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            TextView name = holder.getView(R.id.language_name_tv);
            boolean checked = holder.getView(R.id.ic_selected).getVisibility() == View.VISIBLE;
            // Each row adds its name, then + if the mark is visible or - if not, then a space.
            shown.append(name.getText()).append(checked ? "+" : "-").append(' ');
        }
        // Code 2 gives "language 2+", and the final append leaves a trailing space.
        assertEquals("language 1- language 2+ language 3- ", shown.toString());
    }
}
