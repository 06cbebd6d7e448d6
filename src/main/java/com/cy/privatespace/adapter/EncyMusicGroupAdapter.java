/*
 * Binds MusicBean folders to the shared folder rows, taking the id, folder name and song count
 * from each bean, and opens MusicActivity with the tapped bean.
 */
package com.cy.privatespace.adapter;

import android.app.Activity;
import android.os.Handler;
import android.widget.ListView;

import com.cy.privatespace.MusicActivity;
import com.cy.privatespace.entity.MusicBean;

import java.util.List;

/**
 * The hidden music folders; a tap opens MusicActivity.
 */
public class EncyMusicGroupAdapter extends EncyFolderAdapter<MusicBean> {

    public EncyMusicGroupAdapter(Activity activity, List<MusicBean> list, ListView listView, Handler handler) {
        super(activity, list, listView, handler);
    }

    /**
     * Returns the checked folders in ascending row order.
     */
    public List<MusicBean> getSelectMusics() {
        return getSelected();
    }

    @Override
    public int getId(MusicBean item) {
        return item.getId();
    }

    @Override
    public String getName(MusicBean item) {
        return item.getFolderName();
    }

    @Override
    public int getCount(MusicBean item) {
        // The row badge shows this count, capped as 99+.
        return item.getMusicCounts();
    }

    @Override
    public Class<?> getFolderActivity() {
        return MusicActivity.class;
    }
}
