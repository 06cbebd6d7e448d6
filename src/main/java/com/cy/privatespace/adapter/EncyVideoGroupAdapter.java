/*
 * Fits hidden video folders into the shared folder list of EncyFolderAdapter: each override maps a
 * VideoBean to the id, name and count the base class asks for, and names the screen a folder
 * opens.
 */
package com.cy.privatespace.adapter;

import android.app.Activity;
import android.os.Handler;
import android.widget.ListView;

import com.cy.privatespace.VideoActivity;
import com.cy.privatespace.entity.VideoBean;

import java.util.List;

/**
 * The hidden video folders; a tap opens VideoActivity.
 */
public class EncyVideoGroupAdapter extends EncyFolderAdapter<VideoBean> {

    public EncyVideoGroupAdapter(Activity activity, List<VideoBean> list, ListView listView, Handler handler) {
        super(activity, list, listView, handler);
    }

    /**
     * Passes on the base class's current selection, typed as VideoBean.
     */
    public List<VideoBean> getSelectVideos() {
        return getSelected();
    }

    @Override
    public int getId(VideoBean item) {
        return item.getId();
    }

    @Override
    public String getName(VideoBean item) {
        return item.getFolderName();
    }

    @Override
    public int getCount(VideoBean item) {
        return item.getVideoCounts();
    }

    @Override
    public Class<?> getFolderActivity() {
        return VideoActivity.class;
    }
}
