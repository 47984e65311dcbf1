/*
 * Binds each FileItem row of the large-file list from its ScanResult: the name, the size formatted
 * by SizeFormatter as a value followed by a unit, and an icon chosen from the result's type code.
 * Rows whose item has no result are left unbound.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import filebean.FileItem;
import scandata.ScanResult;
import cleanlist.SizeFormatter;

import java.util.List;

public class BigFileAdapter extends BaseQuickAdapter<FileItem, BaseViewHolder> {
    public BigFileAdapter(int layoutResId, @Nullable List<FileItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FileItem item) {
        // Items without a scan result return before any view is set.
        ScanResult result = item.getResult();
        if (result == null) {
            return;
        }

        helper.setText(R.id.file_name_tv, result.getName());
        SizeFormatter.FormattedSize formatted = SizeFormatter.formatSize(result.getSize());
        // The value and unit are joined with no separator between them.
        helper.setText(R.id.file_size_tv, formatted.value + formatted.unit);

        ImageView fileIcon = helper.getView(R.id.img_big_file);
        setFileIcon(result.getType(), fileIcon);
    }

    private void setFileIcon(int type, ImageView iconImg) {
        // Codes 1 to 8 each get their own icon, and 0 and any unlisted code share the other-file
        // icon. The presenter's document filter groups codes 4, 5 and 6, and its other filter
        // groups 0, 7 and 8.
        switch (type) {
            case 0:
                iconImg.setImageResource(R.mipmap.ic_file_other);
                break;
            case 1:
                iconImg.setImageResource(R.mipmap.ic_file_img);
                break;
            case 2:
                iconImg.setImageResource(R.mipmap.ic_file_music);
                break;
            case 3:
                iconImg.setImageResource(R.mipmap.ic_file_video);
                break;
            case 4:
                iconImg.setImageResource(R.mipmap.ic_file_word);
                break;
            case 5:
                iconImg.setImageResource(R.mipmap.ic_file_psd);
                break;
            case 6:
                iconImg.setImageResource(R.mipmap.ic_file_pdf);
                break;
            case 7:
                iconImg.setImageResource(R.mipmap.ic_file_zip);
                break;
            case 8:
                iconImg.setImageResource(R.mipmap.ic_file_apk);
                break;
            default:
                iconImg.setImageResource(R.mipmap.ic_file_other);
                break;
        }
    }

}
