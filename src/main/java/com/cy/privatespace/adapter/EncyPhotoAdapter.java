/*
 * Shows image files by path in a three-column grid, sizing each cell from the grid width and
 * loading thumbnails with Universal Image Loader. Selection is a map from position to checked
 * state, shown by the check mark and by dimming the photo. Outside edit mode, cells send open,
 * restore and delete requests to the screen's handler with the path in a Bundle.
 */
package com.cy.privatespace.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.cy.privatespace.PhotoWallAcitvity;
import com.cy.privatespace.R;
import com.cy.privatespace.view.MyCheckView;
import com.cy.privatespace.view.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.BottomDialog;
import unnamed.AdUtils;

/**
 * The hidden photos of one package, on the model of PhotoAdapter. In view mode a tap opens the
 * photo wall at that photo (message 9 first hands it the list) and a long press offers restore
 * (message 5, photoPath) or delete (8, photoDeletePath); in edit mode a tap toggles the photo and
 * every change posts message 4.
 */
public class EncyPhotoAdapter extends BaseAdapter {
    /**
     * The cell height as a fraction of a cell's width.
     */
    private static final float IMAGE_H_X_SCALE = 0.88584477F;
    /**
     * Horizontal padding in dp, taken from the grid width before dividing by three columns.
     */
    private static final int PADDING_W = 32;

    private final Activity activity;
    private final LayoutInflater inflater;
    private final Handler handler;
    private final DisplayImageOptions options;
    private final TreeMap<Integer, Boolean> selectMap = new TreeMap<>();
    private ArrayList<String> list;
    private boolean isEdit;
    /**
     * Stays zero when no positive width was given; then inflated cells keep the layout's height.
     */
    private int itemH;
    private BottomDialog menuDialog;

    public EncyPhotoAdapter(Activity activity, ArrayList<String> list, GridView gridView, Handler handler, int gridViewWidth) {
        this.activity = activity;
        this.list = list;
        this.handler = handler;
        inflater = LayoutInflater.from(activity);
        if (gridViewWidth > 0) {
            // For example, if the width less the padding in pixels is 984, each column is 328 wide
            // and the height is 328 times 0.88584477, about 290.6, cut to 290.
            itemH = (int) ((gridViewWidth - AdUtils.dp2px(activity, PADDING_W)) / 3 * IMAGE_H_X_SCALE);
        }
        // The loading, empty and failed states all show the same placeholder. RGB_565 uses half
        // the memory per pixel of ARGB_8888, and decoded bitmaps are cached in memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.album_empty)
                .showImageForEmptyUri(R.drawable.album_empty)
                .showImageOnFail(R.drawable.album_empty)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    public void setData(ArrayList<String> list) {
        this.list = list;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void clearSelect() {
        selectMap.clear();
    }

    /**
     * Marks positions 0 to size-1 of the given list and posts message 4; the caller redraws.
     */
    public void setAllSetlect(List<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            selectMap.put(i, true);
        }
        handler.sendEmptyMessage(4);
    }

    public void setAllUnselect(List<String> paths) {
        selectMap.clear();
        handler.sendEmptyMessage(4);
    }

    public List<Integer> getSelectItems() {
        List<Integer> selected = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : selectMap.entrySet()) {
            if (entry.getValue()) {
                selected.add(entry.getKey());
            }
        }
        return selected;
    }

    /**
     * Returns the paths of the checked positions in ascending order.
     */
    public List<String> getSelectImages() {
        List<String> selected = new ArrayList<>();
        for (int position : getSelectItems()) {
            selected.add(list.get(position));
        }
        return selected;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_item, parent, false);
            // The height is set only when a view is inflated; recycled views keep it.
            if (itemH > 0) {
                convertView.findViewById(R.id.img).getLayoutParams().height = itemH;
            }
        }
        final String path = list.get(position);
        final PhotoView photo = convertView.findViewById(R.id.img);
        final MyCheckView checkBox = convertView.findViewById(R.id.photo_check_box);
        checkBox.setNomalRes(R.drawable.browse_no_check_bac);
        checkBox.setSelectRes(R.drawable.browse_check_bac);
        // Detached before the state is restored, so a recycled cell's listener neither records a
        // change nor posts message 4.
        checkBox.setOnCheckChangeListener(null);
        boolean selected = isEdit && Boolean.TRUE.equals(selectMap.get(position));
        checkBox.setCheckedBo(selected);
        checkBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // A checked photo is drawn at alpha 150 of 255; an unchecked one is fully opaque.
        photo.setImageAlpha(selected ? 150 : 255);
        ImageLoader.getInstance().displayImage("file://" + path, photo, options);
        if (isEdit) {
            checkBox.setOnCheckChangeListener(isChecked -> {
                selectMap.put(position, isChecked);
                photo.setImageAlpha(isChecked ? 150 : 255);
                handler.sendEmptyMessage(4);
            });
            // In edit mode a tap on the photo toggles its check mark, which fires the listener
            // above.
            photo.setOnClickListener(v -> checkBox.toggle());
            photo.setOnLongClickListener(null);
        } else {
            photo.setOnClickListener(v -> {
                // Message 9 is posted before the photo wall starts, and the wall gets the tapped
                // position as its start index.
                handler.sendEmptyMessage(9);
                Intent intent = new Intent(activity, PhotoWallAcitvity.class);
                intent.putExtra("index", position);
                activity.startActivity(intent);
            });
            photo.setOnLongClickListener(v -> {
                showMenu(path);
                return true;
            });
        }
        return convertView;
    }

    private void showMenu(final String path) {
        BottomDialog.ConfirmDialogBuilder builder = new BottomDialog.ConfirmDialogBuilder(activity);
        builder.setType(1);
        builder.setClickListener(v -> {
            // The menu closes before the request is sent; buttons other than restore and delete
            // only close it.
            menuDialog.dismiss();
            if (v.getId() == R.id.lay_dialog_restore) {
                send(5, "photoPath", path);
            } else if (v.getId() == R.id.lay_dialog_delete) {
                send(8, "photoDeletePath", path);
            }
        });
        menuDialog = builder.create();
        menuDialog.show();
    }

    /**
     * Each request carries one string under its own key, so the screen can tell restore and delete
     * apart by both the message number and the key.
     */
    private void send(int what, String key, String path) {
        Message message = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString(key, path);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
