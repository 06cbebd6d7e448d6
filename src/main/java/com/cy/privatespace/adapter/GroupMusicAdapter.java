/*
 * Shows a list of MusicFileBean folders in a grid, using the video group row layout and its ids
 * for name, count and picture; rows are recycled and filled again on each getView.
 */
package com.cy.privatespace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.MusicFileBean;

import java.util.List;

/**
 * Grid of the device's music folders, on the model of GroupVideoAdapter: a music picture, the
 * folder name and the song count.
 */
public class GroupMusicAdapter extends BaseAdapter {
    private final Context context;
    private final List<MusicFileBean> list;
    private final LayoutInflater inflater;

    public GroupMusicAdapter(Context context, List<MusicFileBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_video_item, parent, false);
        }
        // Every field is reset here, picture included, so a recycled row never keeps a previous
        // folder's values; the count text is the number with the R.string.shou suffix appended.
        MusicFileBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.group_folder_name)).setText(bean.getFolderName());
        ((TextView) convertView.findViewById(R.id.group_video_num)).setText(bean.getMusicCounts() + context.getString(R.string.shou));
        ((ImageView) convertView.findViewById(R.id.group_item_photo)).setImageResource(R.drawable.music_folder);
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
        // The row id is the position in the list, so it is not stable when the list changes.
        return i;
    }
}
