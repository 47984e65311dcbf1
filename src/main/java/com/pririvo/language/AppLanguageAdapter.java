/*
 * Binds each LanguageItem into a list row and marks the row whose id equals the app's current
 * language index. That index is read once, when the adapter is built.
 */
package com.pririvo.language;

import android.content.Context;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import language.LanguageItem;
import app.locale.LocaleWrapper;

import java.util.List;

public class AppLanguageAdapter extends BaseQuickAdapter<LanguageItem, BaseViewHolder > {
    private int selectedLanguage;
    private Context context;
    public AppLanguageAdapter(Context context, List<LanguageItem> data) {
        super(R.layout.item_app_language, data);
        this.context = context;
        // This is a snapshot taken at construction. convert compares every row against this stored
        // value, not against the live setting.
        selectedLanguage = LocaleWrapper.getLanguageIndex(context);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LanguageItem languageItem) {
        // A row counts as selected only when its id equals the stored index. For example, an index
        // of 3 highlights only the item with id 3: its tick icon shows and its name takes the
        // fixed highlight colour, while every other row hides the tick and uses black_50.
        boolean isSelect = selectedLanguage == languageItem.getId();
        baseViewHolder.setVisible(R.id.ic_selected, isSelect);
        baseViewHolder.setText(R.id.language_name_tv, languageItem.getName());
        baseViewHolder.setTextColor(R.id.language_name_tv, isSelect? Color.parseColor("#18A4F2") : context.getResources().getColor(R.color.black_50));
    }
}
