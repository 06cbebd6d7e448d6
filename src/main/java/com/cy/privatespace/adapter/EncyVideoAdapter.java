/*
 * Binds hidden videos to list rows showing the original name, the formatted size, a cover found
 * from the hidden file's path, and a check mark shown only in edit mode. Views are reused through
 * a ViewHolder kept in the row's tag. Selection is a map from position to checked state, which the
 * screen reads back as Video objects.
 */
package com.cy.privatespace.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.Video;
import com.cy.privatespace.view.MyCheckView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.LocalImageLoader;
import unnamed.MediaStoreUtils;
import unnamed.VideoManager;

/**
 * The hidden videos of one package, with the cover saved beside each. The screen handles taps on
 * the rows; in edit mode it toggles a row through its ViewHolder, and every change posts message 4.
 */
public class EncyVideoAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Handler handler;
    private final LocalImageLoader imageLoader;
    /**
     * Keyed by row position, so it must be cleared whenever the list changes for positions to
     * match.
     */
    private final TreeMap<Integer, Boolean> selectMap = new TreeMap<>();
    private List<Video> videos;
    private boolean isEdit;

    public EncyVideoAdapter(Activity activity, List<Video> videos, Handler handler) {
        this.videos = videos;
        this.handler = handler;
        inflater = LayoutInflater.from(activity);
        imageLoader = new LocalImageLoader(activity);
    }

    public void setData(List<Video> videos) {
        this.videos = videos;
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
    public void setAllSetlect(List<Video> list) {
        for (int i = 0; i < list.size(); i++) {
            selectMap.put(i, true);
        }
        handler.sendEmptyMessage(4);
    }

    public void setAllUnselect() {
        selectMap.clear();
        handler.sendEmptyMessage(4);
    }

    /**
     * Maps each checked position, in ascending order, to the video now at that position.
     */
    public List<Video> getSelectVideos() {
        List<Video> selected = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : selectMap.entrySet()) {
            if (entry.getValue()) {
                selected.add(videos.get(entry.getKey()));
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows reuse the music list layout.
            convertView = inflater.inflate(R.layout.music_item, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.music_list_icon);
            holder.name = convertView.findViewById(R.id.music_list_title);
            holder.size = convertView.findViewById(R.id.music_list_size);
            // Wraps the check mark so screens can toggle it through the holder in the tag.
            holder.selectView = new SelectView(convertView.findViewById(R.id.check_box_select));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Video video = videos.get(position);
        holder.name.setText(video.fileNameFrom);
        // If formatSize throws, the size field is left empty instead of failing the row.
        try {
            holder.size.setText(MediaStoreUtils.formatSize(video.size));
        } catch (Exception e) {
            holder.size.setText("");
        }
        // The cover is read from the path that coverPath derives from the hidden file's path.
        imageLoader.displayImage(VideoManager.coverPath(video.filePathNew), holder.icon);
        MyCheckView check = holder.selectView.check;
        check.setNomalRes(R.drawable.bt_package_norsele);
        check.setSelectRes(R.drawable.bt_package_sele);
        // Cleared before the recycled check mark is set, so restoring the state posts no message
        // 4.
        check.setOnCheckChangeListener(null);
        // Checked only in edit mode, and only when the map holds true for this position.
        check.setCheckedBo(isEdit && Boolean.TRUE.equals(selectMap.get(position)));
        check.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // Each bind installs a listener for the current position, so a reused row records changes
        // for the video it shows now.
        check.setOnCheckChangeListener(isChecked -> {
            selectMap.put(position, isChecked);
            handler.sendEmptyMessage(4);
        });
        return convertView;
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView size;
        public SelectView selectView;
    }

    /** The row's check mark. */
    public static class SelectView {
        public final MyCheckView check;

        public SelectView(MyCheckView check) {
            this.check = check;
        }

        /**
         * Flips the mark, which fires the listener set in getView.
         */
        public void toggleSelect() {
            check.toggle();
        }
    }
}
