/*
 * Reads the device's videos on a background thread, groups them under string keys, and builds one
 * grid cell per group with its count and its first video as the cover. The keys are sorted once
 * and kept in groupKeys, so a grid position maps to the same key for both the cell and the click.
 * The handler then shows either the grid or the empty text and closes the loading dialog.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cy.privatespace.adapter.GroupVideoAdapter;
import com.cy.privatespace.entity.VideoFileBean;
import com.cy.privatespace.entity.VideoSys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.FileUtils;
import unnamed.SystemVideoLoader;

/**
 * The device's videos grouped by day, the video counterpart of MusicPackageActivity. A tap opens
 * VideoAddActivity for that group with the "packageId" the videos go into.
 */
@SuppressLint("HandlerLeak")
public class VideoPackageActivity extends RootActivity {
    /**
     * Replaced as a whole by the loader thread. A click reads the list for the tapped key from
     * here.
     */
    public HashMap<String, List<VideoSys>> groupVideos = new HashMap<>();
    public List<VideoFileBean> groups = new ArrayList<>();
    public List<String> groupKeys = new ArrayList<>();
    public GridView gridView;
    public TextView emptyText;
    public ProgressDialog loadingDialog;
    /**
     * The package the chosen videos will join, passed on unchanged to VideoAddActivity; 0 when the
     * extra is absent.
     */
    public int packageId;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 means at least one group was found; any other value shows the empty text
            // and hides the grid.
            boolean found = msg.what == 1;
            emptyText.setVisibility(found ? View.GONE : View.VISIBLE);
            gridView.setVisibility(found ? View.VISIBLE : View.GONE);
            if (found) {
                showBanner();
                gridView.setAdapter(new GroupVideoAdapter(VideoPackageActivity.this, groups));
            } else {
                hideBanner();
            }
            dismissDialogSafely(VideoPackageActivity.this, loadingDialog);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_package;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBar(false);
        if (FileUtils.isStorageUnavailable(this)) {
            finish();
        }
        packageId = getIntent().getIntExtra("packageId", 0);
        setTitleText(getString(R.string.add_video));
        bindBackButton();
        emptyText = findViewById(R.id.video_status_textView);
        gridView = findViewById(R.id.video_folder_gridView);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, VideoAddActivity.class);
            intent.putExtra("packageId", packageId);
            intent.putExtra("keyName", groupKeys.get(position));
            // The group's list goes in as a Serializable extra, so it must be a serializable List.
            intent.putExtra("dateList", (Serializable) groupVideos.get(groupKeys.get(position)));
            startActivity(intent);
        });
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.show();
        new Thread(() -> {
            groupVideos = new SystemVideoLoader(this).loadVideosByDate();
            List<VideoFileBean> beans = new ArrayList<>();
            List<String> keys = new ArrayList<>(groupVideos.keySet());
            // Keys are ordered by reverse string comparison, so "b" comes before "a"; the cells
            // and groupKeys share this order.
            keys.sort((a, b) -> b.compareTo(a));
            for (String key : keys) {
                List<VideoSys> videos = groupVideos.get(key);
                VideoFileBean bean = new VideoFileBean();
                bean.setFolderName(key);
                bean.setImageCounts(videos.size());
                // The first video of each group supplies the cover path.
                bean.setTopImagePath(videos.get(0).filePathFrom);
                beans.add(bean);
            }
            groups = beans;
            groupKeys = keys;
            // The fields are set before the message is sent, so the handler and later clicks see
            // the finished lists.
            handler.sendEmptyMessage(beans.isEmpty() ? 2 : 1);
        }).start();
    }
}
