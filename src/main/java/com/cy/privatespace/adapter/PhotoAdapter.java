/*
 * Shows image files by path in a GridView with a checkbox over each. Checked positions are kept in
 * mSelectMap, and checked images are dimmed to alpha 150. The constructor derives one image height
 * from the grid width, and getView applies it to each newly inflated cell before loading the image
 * through the shared ImageLoader. Selection changes send message 4 to the handler. Select-all and
 * clear also walk the grid's attached children to update checkboxes and drawables already on
 * screen. getSelectImages and getSelectItems turn the map back into paths or positions.
 */
package com.cy.privatespace.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.cy.privatespace.R;
import com.cy.privatespace.view.MyCheckView;
import com.cy.privatespace.view.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppState;
import unnamed.Logger;
import unnamed.ToastUtil;
import unnamed.AdUtils;

public class PhotoAdapter extends BaseAdapter {
    private static final String TAG = "PhotoAdapter";

    private List<String> list;
    private GridView mGridView;
    private ImageLoader mImageLoader;
    protected LayoutInflater mInflater;
    private DisplayImageOptions options;

    // 存放width和height的对象
    private Point mPoint = new Point(0, 0);

    /**
     * Image height as a fraction of one cell's width.
     */
    private static final float IMAGE_H_X_SCALE = 0.88584477F;
    // 计算item高度时减去的总横向边距(dp)
    private static final int PADDING_W = 32;
    /**
     * Image height in px; stays 0 if the constructor was given no positive grid width.
     */
    private int itemH;

    /**
     * Maps position to checked state. False entries stay until setAllUnselect clears the map.
     */
    private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
    private Handler mHandler;
    private static final int PHOTO_SELECTED = 4;

    public PhotoAdapter(Context context, List<String> list, GridView view, Handler handler, int gridViewWidth) {
        this.list = list;
        this.mGridView = view;
        this.mHandler = handler;
        if (gridViewWidth > 0) {
            // The integer division by 3 happens before the scale. A 1080 px grid where 32 dp is 96
            // px gives (1080 - 96) / 3 = 328, and 328 * 0.88584477 truncates to 290.
            this.itemH = (int) ((gridViewWidth - AdUtils.dp2px(context, PADDING_W)) / 3 * IMAGE_H_X_SCALE);
        }
        mImageLoader = ImageLoader.getInstance();
        mInflater = LayoutInflater.from(context);
        initOptions();
    }

    /**
     * Returns a new list of paths on each call. The order follows HashMap iteration, and a key
     * past the end of list throws.
     */
    public List<String> getSelectImages() {
        List<String> selectItems = new ArrayList<String>();
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            if (entry.getValue()) {
                selectItems.add(list.get(entry.getKey()));
            }
        }
        return selectItems;
    }

    /**
     * Same selection as getSelectImages, but returned as positions.
     */
    public List<Integer> getSelectItems() {
        List<Integer> selectItems = new ArrayList<Integer>();
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            if (entry.getValue()) {
                selectItems.add(entry.getKey());
            }
        }
        Logger.d(TAG, "选中是数目：" + selectItems.size());
        return selectItems;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String drawablePath = list.get(position);
        final ViewHolder holder;
        View v;
        if (convertView == null) {
            v = mInflater.inflate(R.layout.photo_item, null);
            holder = new ViewHolder();
            holder.photo = v.findViewById(R.id.img);
            ViewGroup.LayoutParams params = holder.photo.getLayoutParams();
            // Set only when a cell is first inflated; when itemH is 0 the image height is set to 0
            // too.
            params.height = itemH;
            holder.photo.setOnMeasureListener(new PhotoView.OnMeasureListener() {

                @Override
                public void onMeasured(int width, int height) {
                    mPoint.set(width, height);
                }
            });
            holder.checkBox = v.findViewById(R.id.photo_check_box);
            holder.checkBox.setNomalRes(R.drawable.browse_no_check_bac);
            holder.checkBox.setSelectRes(R.drawable.browse_check_bac);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag records which path this reused PhotoView is showing now.
        holder.photo.setTag(drawablePath);
        holder.checkBox.setOnCheckChangeListener(new MyCheckView.OnCheckChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                Logger.d(TAG, "isChecked:" + isChecked);
                // When the position already has a stored state, alpha follows that earlier state:
                // checked means it is now being unchecked, so 255. With no entry yet, alpha
                // follows isChecked.
                if (mSelectMap.containsKey(position)) {
                    if (mSelectMap.get(position)) {
                        holder.photo.setAlpha(255);
                    } else {
                        holder.photo.setAlpha(150);
                    }
                } else {
                    if (isChecked) {
                        holder.photo.setAlpha(150);
                    } else {
                        holder.photo.setAlpha(255);
                    }
                }
                mSelectMap.put(position, isChecked);
                mHandler.sendEmptyMessage(PHOTO_SELECTED);
            }
        });

        // Flips the checkbox and alpha based on the stored state but does not write mSelectMap
        // itself; the map changes only in the checkbox listener.
        holder.photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mSelectMap.containsKey(position)) {
                    if (mSelectMap.get(position)) {
                        holder.checkBox.setCheckedBo(false);
                        holder.photo.setAlpha(255);
                    } else {
                        holder.checkBox.setCheckedBo(true);
                        holder.photo.setAlpha(150);
                    }
                } else {
                    holder.checkBox.setCheckedBo(true);
                    holder.photo.setAlpha(150);
                }
            }
        });

        // Restores check and alpha from the map on every bind, since the cell may have shown
        // another position before.
        if (mSelectMap.containsKey(position) && mSelectMap.get(position)) {
            holder.checkBox.setCheckedBo(true);
            holder.photo.setAlpha(150);
        } else {
            holder.checkBox.setCheckedBo(false);
            holder.photo.setAlpha(255);
        }
        mImageLoader.displayImage("file://" + drawablePath, holder.photo, options);
        return v;
    }


    public void initOptions() {

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.album_empty)
                .showImageForEmptyUri(R.drawable.album_empty)
                .showImageOnFail(R.drawable.album_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        AppState.ready = false;

    }

    /**
     * Marks positions 0 to mList.size() - 1 and sends one message per item, so 30 paths mean 30
     * messages.
     */
    public void setAllSetlect(List<String> mList) {
        for (int i = 0; i < mList.size(); i++) {
            mSelectMap.put(i, true);
            mHandler.sendEmptyMessage(PHOTO_SELECTED);

            // Each cell's root is cast to RelativeLayout. getChildAt counts attached cells from
            // the first visible one and returns null past the last, and null cells are skipped.
            // Cells that scroll in later take their state from mSelectMap in getView.
            RelativeLayout relyout = (RelativeLayout) mGridView.getChildAt(i);
            if (relyout != null) {
                int childCount = relyout.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View view = relyout.getChildAt(j);

                    if (view instanceof MyCheckView) {
                        ((MyCheckView) view).setCheckedBo(true);
                    }
                    if (view instanceof PhotoView) {
                        ((PhotoView) view).getDrawable().setAlpha(150);
                    }
                }
            }
        }
    }

    /**
     * Clears the map first and sends a single message, then resets the attached cells to unchecked
     * and full alpha.
     */
    public void setAllUnselect(List<String> mList) {
        mSelectMap.clear();
        mHandler.sendEmptyMessage(PHOTO_SELECTED);

        for (int i = 0; i < mList.size(); i++) {
            RelativeLayout relyout = (RelativeLayout) mGridView.getChildAt(i);
            if (relyout != null) {
                int childCount = relyout.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View view = relyout.getChildAt(j);

                    if (view instanceof MyCheckView) {
                        ((MyCheckView) view).setCheckedBo(false);
                    }
                    if (view instanceof PhotoView) {
                        ((PhotoView) view).getDrawable().setAlpha(255);
                    }
                }
            }

        }

    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public static class ViewHolder {
        public PhotoView photo;
        public MyCheckView checkBox;
    }
}
