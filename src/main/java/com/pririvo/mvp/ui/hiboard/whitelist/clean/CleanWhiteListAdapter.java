/*
 * Binds each AppInfo2 of the given list to one row of the whitelist item layout. The list passed
 * in is the one the rows are drawn from, so changes the caller makes to it show after a notify
 * call.
 */
package com.pririvo.mvp.ui.hiboard.whitelist.clean;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import whitelist.AppInfo2;
import whitelist.CleanWhiteListPresenter;

import java.util.List;

public class CleanWhiteListAdapter extends BaseQuickAdapter<AppInfo2, BaseViewHolder> {


    private CleanWhiteListPresenter presenter;

    public CleanWhiteListAdapter(@Nullable List<AppInfo2> datas, CleanWhiteListPresenter presenter) {
        super(R.layout.item_clean_whitelist, datas);
        this.presenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfo2 item) {
        helper.setImageDrawable(R.id.iv_item_app_icon, item.getIcon());
        helper.setText(R.id.tv_item_app_name, item.getName());
    }
}
