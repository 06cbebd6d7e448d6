/*
 * Shows video folders from a list of VideoFileBean items, each row with a top image, a folder name
 * and a count. The constructor gives a VideoDecoder to a LocalImageLoader and computes one photo
 * height from the screen width. getView applies that height to each newly inflated row. Rows are
 * reused through ViewHolder tags, and every bind resets padding by position, fills the texts and
 * asks the loader for the item's top image path. Rows keep no selection or other state beyond the
 * holder.
 */
package com.cy.privatespace.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.VideoFileBean;
import com.cy.privatespace.view.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import unnamed.AppState;
import unnamed.LocalImageLoader;
import unnamed.ToastUtil;
import unnamed.VideoDecoder;
import unnamed.AdUtils;

public class GroupVideoAdapter extends BaseAdapter{
    private Context context;
    private List<VideoFileBean> list;
    protected LayoutInflater mInflater;
    private LocalImageLoader mImageLoader;
    private DisplayImageOptions options;
    private VideoDecoder decodeVideo;

    // 存放width和height的对象
    private Point mPoint = new Point(0, 0);

    // 计算item高度时减去的总横向边距(dp)
    private static final int PACKAGE_W_PADDING = 70;
    /**
     * Height-to-width ratio for the photo; packageH is the computed width times this, truncated to
     * an int.
     */
    private static final float PACKAGE_H_TO_W_SCALE = 0.9027778F;
    /**
     * Photo height in px. It stays 0 when the constructor context is not an Activity, and getView
     * then keeps the inflated height.
     */
    private int packageH;

    public GroupVideoAdapter(Context context, List<VideoFileBean> list) {
        this.context = context;
        this.list = list;
        // The same decoder is handed to the loader, which getView later uses for every
        // displayImage call.
        decodeVideo = new VideoDecoder();
        mImageLoader = new LocalImageLoader(context);
        mImageLoader.setVideoDecoder(decodeVideo);
        mInflater = LayoutInflater.from(context);
        initOptions();
        // Runs after context is stored, because the method reads it and needs it to be an Activity
        // to compute anything.
        intWAndH(this.context);
    }

    private void initOptions() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.album_empty)
                .showImageForEmptyUri(R.drawable.album_empty)
                .showImageOnFail(R.drawable.album_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Building options also clears the shared AppState.ready flag.
        AppState.ready = false;
    }


    private void intWAndH(Context context) {
        if (context != null && context instanceof Activity) {
            // Half of the screen width less 70 dp. On a 1080 px screen where 70 dp is 210 px,
            // (1080 - 210) / 2 = 435, and 435 * 0.9027778 truncates to a packageH of 392.
            int width = (AdUtils.getScreenWidth((Activity) context)
                    - AdUtils.dp2px(context, PACKAGE_W_PADDING))/2;
            this.packageH = (int)((width * PACKAGE_H_TO_W_SCALE));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        final VideoFileBean holderItem = list.get(position);
        String videoPath = holderItem.getTopImagePath();

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent. The height override just below is set only here, since
            // reused rows already carry it.
            convertView = mInflater.inflate(R.layout.group_video_item, null);
            viewHolder.layout = convertView
                    .findViewById(R.id.group_video_layout);
            viewHolder.photo = convertView
                    .findViewById(R.id.group_item_photo);
            if (packageH != 0) {
                viewHolder.photo.getLayoutParams().height = packageH;
            }
            viewHolder.folderName = convertView
                    .findViewById(R.id.group_folder_name);
            viewHolder.imageCount = convertView
                    .findViewById(R.id.group_video_num);
            // This padding is replaced a few lines further down in the same call, because every
            // bind sets padding by position.
            viewHolder.layout
                    .setPadding(AdUtils.dp2px(context, 21), AdUtils.dp2px(context, 23), AdUtils.dp2px(context, 14), 0);
            viewHolder.photo
                    .setOnMeasureListener(new PhotoView.OnMeasureListener() {

                        @Override
                        public void onMeasured(int width, int height) {

                            // Every row's PhotoView writes into this one shared mPoint, so it
                            // holds the size of whichever row measured last.
                            mPoint.set(width, height);

                        }
                    });

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only positions 0 and 1 get the 23 dp top inset. Later positions get 0, which also clears
        // the inset a reused top row still carries.
        int padding_top = 0;
        if (position < 2) {
            padding_top = AdUtils.dp2px(context, 23);
        }
        int left;
        int right;
        // Even positions get 21 dp on the left and 23 dp on the right; odd positions get the
        // mirror image.
        if (position % 2 == 0) {
            left = AdUtils.dp2px(context, 21);
            right = AdUtils.dp2px(context, 23);
        } else {
            left = AdUtils.dp2px(context, 23);
            right = AdUtils.dp2px(context, 21);
        }
        viewHolder.layout.setPadding(left, padding_top, right, 0);
        viewHolder.folderName.setText(holderItem.getFolderName());
        // The count is followed directly by the R.string.zhang text, with no space between them.
        viewHolder.imageCount.setText(Integer.toString(holderItem
                .getImageCounts())
                + context.getString(R.string.zhang));
        // The top image path goes through the LocalImageLoader that was given the VideoDecoder in
        // the constructor.
        mImageLoader.displayImage(videoPath, viewHolder.photo);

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

    public static class ViewHolder {
        public LinearLayout layout;
        public PhotoView photo;
        public TextView folderName;
        public TextView imageCount;
    }
}
