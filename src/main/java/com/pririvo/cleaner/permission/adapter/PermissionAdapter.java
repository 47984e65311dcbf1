/*
 * Binds each PermissionItem to a list row: the item's name fills the name text view, and its
 * granted flag picks between the granted and not-granted dot drawables for the state image.
 */
package com.pririvo.cleaner.permission.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import app.permission2.PermissionItem;

public class PermissionAdapter extends
        BaseQuickAdapter<PermissionItem, BaseViewHolder> {

    @Override
    protected void convert(final BaseViewHolder helper, final PermissionItem item) {
        helper.setText(R.id.tv_permission_name, item.getName());

        helper.setImageResource(R.id.iv_permission_state, item.isGranted() ?
                R.drawable.dot_permission_granted : R.drawable.dot_permission_not_granted);

    }

    protected PermissionAdapter() {
        super(0);
    }
}
