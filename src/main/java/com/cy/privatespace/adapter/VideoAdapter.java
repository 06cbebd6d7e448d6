/*
 * Lists VideoSys entries and tracks picks in selectMap keyed by row position; each check change
 * sends message 4 to the handler, and getSelectImages turns the map back into videos. Positions
 * only mean something against the list given to the constructor, so that list must keep its order
 * while picks are held.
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
import com.cy.privatespace.entity.VideoSys;
import com.cy.privatespace.view.MyCheckView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.LocalImageLoader;
import unnamed.MediaStoreUtils;

/**
 * The device's videos of one group to pick from, on the model of MusicAdapter: a tap on the row
 * toggles it (message 4 on every change), a tap on the picture plays the video.
 */
public class VideoAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Handler handler;
    private final LocalImageLoader imageLoader;
    /**
     * A TreeMap so selected videos come back in list order; unchecking stores false rather than
     * removing the key.
     */
    private final TreeMap<Integer, Boolean> selectMap = new TreeMap<>();
    private final List<VideoSys> videos;
    /**
     * Null unless set; then a tap on the picture does nothing.
     */
    public OnFileClickListener onClickLintener;

    public VideoAdapter(Activity activity, List<VideoSys> videos, Handler handler) {
        this.videos = videos;
        this.handler = handler;
        inflater = LayoutInflater.from(activity);
        imageLoader = new LocalImageLoader(activity);
    }

    public void setItemOnClickLintener(OnFileClickListener onClickLintener) {
        this.onClickLintener = onClickLintener;
    }

    /**
     * For example {0=true, 2=false, 3=true} yields videos 0 and 3 in that order.
     */
    public List<VideoSys> getSelectImages() {
        List<VideoSys> selected = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : selectMap.entrySet()) {
            if (entry.getValue()) {
                selected.add(videos.get(entry.getKey()));
            }
        }
        return selected;
    }

    /**
     * Marks indices 0 to list.size() - 1 whatever the list holds, so the list passed must match
     * the adapter's. Rows are not rebound here; message 4 is the only signal.
     */
    public void setAllSetlect(List<VideoSys> list) {
        for (int i = 0; i < list.size(); i++) {
            selectMap.put(i, true);
        }
        handler.sendEmptyMessage(4);
    }

    public void setAllUnselect() {
        selectMap.clear();
        handler.sendEmptyMessage(4);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.music_item, parent, false);
        }
        final VideoSys video = videos.get(position);
        ImageView icon = convertView.findViewById(R.id.music_list_icon);
        ((TextView) convertView.findViewById(R.id.music_list_title)).setText(video.fileNameFrom);
        TextView size = convertView.findViewById(R.id.music_list_size);
        // Any failure in formatting leaves the size blank, which also wipes text left on a
        // recycled row.
        try {
            size.setText(MediaStoreUtils.formatSize(video.size));
        } catch (Exception e) {
            size.setText("");
        }
        imageLoader.displayImage(video.filePathFrom, icon);
        final MyCheckView check = convertView.findViewById(R.id.check_box_select);
        check.setNomalRes(R.drawable.bt_package_norsele);
        check.setSelectRes(R.drawable.bt_package_sele);
        // Cleared before the state is restored so the change is not reported through the listener
        // left by the row this view showed before.
        check.setOnCheckChangeListener(null);
        // Unseen positions have no entry; Boolean.TRUE.equals turns that null into false.
        check.setCheckedBo(Boolean.TRUE.equals(selectMap.get(position)));
        check.setOnCheckChangeListener(isChecked -> {
            selectMap.put(position, isChecked);
            handler.sendEmptyMessage(4);
        });
        icon.setOnClickListener(v -> {
            if (onClickLintener != null) {
                onClickLintener.onFileClick(video.filePathFrom);
            }
        });
        // A tap elsewhere on the row flips the box; the picture's own listener takes taps on it
        // instead.
        convertView.setOnClickListener(v -> check.toggle());
        return convertView;
    }

    public interface OnFileClickListener {
        void onFileClick(String filePathFrom);
    }
}
