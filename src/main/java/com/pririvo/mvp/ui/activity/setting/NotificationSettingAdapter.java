/*
 * Binds each SettingItem's data to one item_setting_notification row through BaseQuickAdapter's
 * convert callback.
 */
package com.pririvo.mvp.ui.activity.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.root.clean.boost.explorer.filemanager.R;

/**
 * Rows of the notification settings: title, description and, unless the row is a section header,
 * a switch (R.id.switchcompat_setting_notificaiton_boost) that raises the child click.
 */
public class NotificationSettingAdapter extends BaseQuickAdapter<SettingItem, BaseViewHolder> {

    public NotificationSettingAdapter(Context context) {
        super(R.layout.item_setting_notification);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SettingItem item) {
        SettingItem.Data data = item.data;
        holder.setText(R.id.tv_setting_notification_title, data.getTitle());
        holder.setText(R.id.tv_setting_notification_desc, data.getDesc());
        // A null or empty description hides its line completely, so no blank gap is left under the
        // title.
        holder.setGone(R.id.tv_setting_notification_desc, TextUtils.isEmpty(data.getDesc()));
        SwitchCompat switchView = holder.getView(R.id.switchcompat_setting_notificaiton_boost);
        // Only rows built with the builder's setChecked are switchable; all other rows hide the
        // switch.
        switchView.setVisibility(data.isSwitchable() ? View.VISIBLE : View.GONE);
        // Applied even to hidden switches, so a recycled row never keeps the checked state of the
        // row it showed before.
        switchView.setChecked(data.isChecked());
    }
}
