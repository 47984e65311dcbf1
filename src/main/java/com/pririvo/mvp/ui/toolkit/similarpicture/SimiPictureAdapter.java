/*
 * Binds each SimilarPhotoGroup to a card holding a three-column grid, backed by an inner grid
 * adapter over that group's photos. Each cell loads its image with Glide, shows an HD tag for the
 * best photo and sets its checkbox from the photo's selected flag. A toggle writes the new state
 * back to the photo and then tells the registered listener, which the activity uses to update its
 * totals.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.mvp.ui.view.WrapGridView;

import java.util.ArrayList;
import java.util.List;

import photos.SimilarPhotoGroup;
import photos.SimilarPhoto;

public class SimiPictureAdapter extends BaseQuickAdapter<SimilarPhotoGroup, BaseViewHolder> {
    private Context context;
    /**
     * The same list passed to the base adapter, so changes made by the presenter show on the next
     * notifyDataSetChanged.
     */
    private List<SimilarPhotoGroup> groups;

    private SimiPictureAdapter.OnItemCheckListener listener;

    public SimiPictureAdapter(Context context, List<SimilarPhotoGroup> groups) {
        super(R.layout.item_simi_card, groups);
        this.context = context;
        this.groups = groups;
    }

    /**
     * Each bind builds a new grid adapter over the group's own photo list, so the cells always
     * read the current selection flags.
     */
    @Override
    protected void convert(BaseViewHolder helper, SimilarPhotoGroup item) {
        WrapGridView grid = (WrapGridView) helper.getView(R.id.simi_item_cardview);
        grid.setNumColumns(3);
        SimiPictureAdapter.PhotoGridAdapter adapter = new SimiPictureAdapter.PhotoGridAdapter(item.getPhotos());
        grid.setAdapter(adapter);
    }

    /**
     * Views of one grid cell, cached as the cell's tag so a recycled cell skips the findViewById
     * lookups.
     */
    class ItemHolder {
        ImageView photo;
        TextView hdTag;
        CheckBox checkBox;
    }

    public class PhotoGridAdapter extends BaseAdapter {
        /**
         * Replaced by the constructor with the group's own list, so the cells read and write the
         * shared SimilarPhoto objects.
         */
        private List<SimilarPhoto> photos = new ArrayList<>();

        public PhotoGridAdapter(List<SimilarPhoto> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id; the grid needs no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SimiPictureAdapter.ItemHolder holder;
            if (convertView == null) {
                // Inflated without a parent only when there is no recycled view to reuse.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_simi_photos, null);
                holder = new SimiPictureAdapter.ItemHolder();
                holder.photo = (ImageView) convertView.findViewById(R.id.item_iv);
                holder.hdTag = (TextView) convertView.findViewById(R.id.tv_item_hd);
                holder.checkBox = convertView.findViewById(R.id.item_cb);
                convertView.setTag(holder);
            } else {
                holder = (SimiPictureAdapter.ItemHolder) convertView.getTag();
            }
            final SimilarPhoto photo = photos.get(position);
            if (photo != null) {
                Glide.with(context)
                        .load(photo.getPath())
                        .into(holder.photo);
                if (photo.isBest()) {
                    holder.hdTag.setVisibility(View.VISIBLE);
                } else {
                    holder.hdTag.setVisibility(View.GONE);
                }
                // The old listener is removed before the checkbox is set from the photo. Otherwise
                // restoring a recycled checkbox would fire the previous photo's listener and skew
                // the activity's totals.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(photo.isSelected());

                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The photo is updated first, so the listener sees the new state when it
                        // reads the selection.
                        photo.setSelected(isChecked);
                        if (listener != null) {
                            listener.onCheckedChanged(isChecked, photo);
                        }
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * With no listener set, toggles change only the photo's flag and leave the totals alone.
     */
    public void setOnItemCheckListener(SimiPictureAdapter.OnItemCheckListener listener) {
        this.listener = listener;
    }

    public interface OnItemCheckListener {
        void onCheckedChanged(boolean isChecked, SimilarPhoto photo);
    }
}
