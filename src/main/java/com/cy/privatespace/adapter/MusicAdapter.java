/*
 * Lists music entries with a checkbox each and records which positions are checked in selectMap,
 * apart from the reused row views. Every check change, select-all or clear sends message 4 to the
 * handler passed in, and the owner can then call getSelectMusics to turn checked positions back
 * into MusicSys items. getView restores each row's checkbox and icon alpha from selectMap, because
 * rows are reused across positions. Tapping the icon of an unchecked row hands its file path to
 * the OnFileClickListener instead of selecting it.
 */
package com.cy.privatespace.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.MusicSys;
import com.cy.privatespace.view.MyCheckView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Logger;
import unnamed.MediaStoreUtils;

public class MusicAdapter extends BaseAdapter {

    private static final String TAG = "MusicAdapter";

    private List<MusicSys> musics;
    protected LayoutInflater mInflater;

    private List<MusicSys> selectMusicSys = new ArrayList<MusicSys>();

    /**
     * Maps position to checked state. Unchecking stores false rather than removing the key, and
     * keys only make sense against the current musics list.
     */
    private HashMap<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();

    private Handler handler;
    /**
     * Sent as an empty message to the handler whenever the selection changes.
     */
    private static final int VIDEO_SELECTED = 4;

    public static class ViewHolder {
        public TextView name;
        public TextView duration;
        public ImageView icon;
        public RelativeLayout container;
        public TextView size;

        public MyCheckView checkBox;
    }

    public MusicAdapter(Context context, List<MusicSys> list, Handler handler) {
        this.musics = list;
        this.handler = handler;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 取出被选中项返回集合
     */
    public List<MusicSys> getSelectMusics() {
        // selectMusicSys is reused, so each call empties the list the previous call returned. The
        // order follows HashMap iteration, not position.
        selectMusicSys.clear();
        for (Map.Entry<Integer, Boolean> entry : selectMap.entrySet()) {

            if (entry.getValue()) {
                // A key at or past musics.size() throws here, so the select-all methods must be
                // given no more than the current count.
                selectMusicSys.add(musics.get(entry.getKey()));
                Logger.d(TAG, "key:" + entry.getKey());
            }
        }
        Logger.d(TAG, "选中是数目：" + selectMusicSys.size());
        return selectMusicSys;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MusicSys m = musics.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            Logger.d(TAG, "convertView null");
            convertView = mInflater.inflate(R.layout.music_item, null);
            holder = new ViewHolder();
            holder.container = convertView
                    .findViewById(R.id.music_list_item);
            holder.icon = convertView
                    .findViewById(R.id.music_list_icon);
            holder.name = convertView
                    .findViewById(R.id.music_list_title);
            holder.duration = convertView
                    .findViewById(R.id.music_list_duration);
            holder.size = convertView
                    .findViewById(R.id.music_list_size);
            holder.checkBox = convertView
                    .findViewById(R.id.check_box_select);
            holder.checkBox.setNomalRes(R.drawable.bt_package_norsele);
            holder.checkBox.setSelectRes(R.drawable.bt_package_sele);

            convertView.setTag(holder);
        } else {
            Logger.d(TAG, "convertView not null");
            holder = (ViewHolder) convertView.getTag();
        }
        holder.duration.setText(MediaStoreUtils.formatDuration(m.duration));
        holder.name.setText(m.fileNameFrom);

        // If formatting throws, the size view keeps the text of whatever row last used this view.
        try {
            holder.size.setText(MediaStoreUtils.formatSize(m.size));
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();


        // Set again on every bind so the captured position and holder match the row now shown.
        holder.checkBox.setOnCheckChangeListener(new MyCheckView.OnCheckChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Alpha is chosen from the state before this change. A row that was checked is
                // being unchecked, so it goes back to 255; any other row is dimmed to 150. The new
                // state is stored only afterwards.
                if (selectMap.containsKey(position) && selectMap.get(position)) {
                    holder.icon.setAlpha(255);
                } else {
                    holder.icon.setAlpha(150);
                }
                selectMap.put(position, isChecked);
                handler.sendEmptyMessage(VIDEO_SELECTED);

            }
        });
        // Checked rows are dimmed to 150 and all others shown at 255, replacing whatever the
        // reused view carried.
        if (selectMap.containsKey(position) && selectMap.get(position)) {
            holder.checkBox.setCheckedBo(true);
            holder.icon.setAlpha(150);
        } else {
            holder.checkBox.setCheckedBo(false);
            holder.icon.setAlpha(255);
        }

        // Tapping the icon of a checked row unchecks it. Tapping an unchecked row opens the file,
        // so onClickLintener must be set before such a tap.
        holder.icon.setOnClickListener(v -> {
            if (holder.checkBox.getCheckBoxState()) {
                holder.checkBox.toggle();
            } else {
                onClickLintener.onFileClick(m.filePathFrom);

            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.toggle();
            }
        });
        return convertView;
    }

    /**
     * Marks positions 0 to count - 1. count should not exceed getCount(), or getSelectMusics will
     * throw.
     */
    public void setAllSelect(int count) {
        for (int i = 0; i < count; i++) {
            selectMap.put(i, true);
        }
        handler.sendEmptyMessage(VIDEO_SELECTED);
    }


    /**
     * Uses only the size of mList: a list of 5 marks positions 0 to 4.
     */
    public void setAllSetlect(List<MusicSys> mList) {
        for (int i = 0; i < mList.size(); i++) {
            selectMap.put(i, true);
        }

        handler.sendEmptyMessage(VIDEO_SELECTED);
    }

    /**
     * Clearing removes the stored false entries as well.
     */
    public void setAllUnselect() {
        selectMap.clear();
        handler.sendEmptyMessage(VIDEO_SELECTED);
    }


    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Object getItem(int index) {
        return musics.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public OnFileClickListener onClickLintener;

    public void setItemOnClickLintener(OnFileClickListener onClickLintener) {
        this.onClickLintener = onClickLintener;
    }

    public interface OnFileClickListener {
        void onFileClick(String filePathFrom);
    }
}
