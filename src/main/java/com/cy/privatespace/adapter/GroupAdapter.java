/*
 * Feeds a BaseAdapter grid from a list of ImageBean folders, recycling row views and handing the
 * thumbnail to Universal Image Loader's shared instance. That loader must be initialised before
 * the first getView, since getInstance is used here without any setup.
 */
package com.cy.privatespace.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.ImageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Grid of the device's photo folders, on the model of GroupVideoAdapter: the newest photo, the
 * folder name and the photo count.
 */
public class GroupAdapter extends BaseAdapter {
    private final Context context;
    private final List<ImageBean> list;
    private final LayoutInflater inflater;
    /**
     * One option set for every row: album_empty stands in while loading, for an empty URI and on
     * failure; bitmaps are cached in memory, decoded as RGB_565 at two bytes per pixel, and scaled
     * exactly to the view.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.album_empty)
            .showImageForEmptyUri(R.drawable.album_empty)
            .showImageOnFail(R.drawable.album_empty)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    public GroupAdapter(Context context, List<ImageBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only inflated when no recycled view is offered; a reused view gets every field set
            // again below.
            convertView = inflater.inflate(R.layout.group_video_item, parent, false);
        }
        ImageBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.group_folder_name)).setText(bean.getFolderName());
        ((TextView) convertView.findViewById(R.id.group_video_num)).setText(bean.getImageCounts() + context.getString(R.string.zhang));
        ImageView photo = convertView.findViewById(R.id.group_item_photo);
        ImageLoader.getInstance().displayImage("file://" + bean.getTopImagePath(), photo, options);
        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
