/*
 * Lets the user pick videos from one date group of the device library and moves the chosen files
 * into a private package, recording each in the database. Videos come either from the launching
 * intent's list or, on a background thread, from the system loader keyed by keyName. Worker
 * threads and the adapter report back only through messageHandler, whose message codes drive the
 * list, the selection counters, progress and completion. Confirming the add runs a dialog flow,
 * then MoveVideosTask checks free space, moves and indexes each file, and reports progress.
 * finishProcessing then loads the package and opens its video list.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.privatespace.adapter.VideoAdapter;
import com.cy.privatespace.entity.VideoBean;
import com.cy.privatespace.entity.VideoSys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DatabaseCallback;
import unnamed.AsyncDatabaseTask;
import unnamed.DatabaseManager;
import unnamed.DialogFlowManager;
import unnamed.FileDeleter;
import unnamed.FileIntentUtils;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.PackageDao;
import unnamed.PermissionUtils;
import unnamed.SelectCountUtils;
import unnamed.SystemVideoLoader;
import unnamed.UserInfoPrefs;
import unnamed.VideoDao;
import unnamed.VideoMediaUtils;

public class VideoAddActivity extends RootActivity {

    public static final String logTag = "VideoAddActivity";

    /**
     * 回退
     */
    public LinearLayout backButton;

    /**
     * 立即添加视频
     */
    public RelativeLayout addVideoButton;

    /**
     * 全选图标
     */
    public ImageView selectAllIcon;

    /**
     * 底部的多选
     */
    public ImageView footerIcon;

    /**
     * 提示文字
     */
    public TextView countText;

    /**
     * 视频列表
     */
    public ListView videoListView;

    public VideoAdapter videoAdapter;

    /**
     * 底部的确定
     */
    public TextView confirmText;

    public SystemVideoLoader videoLoader;

    /**
     * Replaced wholesale by the intent list or the loader result; the adapter built in initViews
     * keeps the old list until code 1 builds a new one.
     */
    public List<VideoSys> allVideos = new ArrayList<VideoSys>();

    /**
     * loadingDialog covers list loading, while progressDialog is horizontal, cannot be cancelled
     * and counts moved files.
     */
    public ProgressDialog loadingDialog, progressDialog;

    /**
     * Date key that selects one group from the loader's map.
     */
    public String keyName;

    public LinearLayout emptyView;

    public LinearLayout listContainer;

    /**
     * Package that moved videos are assigned to; it is 0 when the intent has no packageId.
     */
    public int packageId;

    /**
     * Set after a video is launched and cleared in onResume, so onPause and onStop see it true
     * only when playback was started from this screen.
     */
    public boolean isPlaying = false;

    /**
     * 消息处理
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 1 list loaded, 2 nothing to show, 3 move finished, 4 selection changed in the
            // adapter, 5 not enough space, 11 progress with arg1.
            switch (msg.what) {
                case 1:
                    showBanner();
                    updateSelectState(0);
                    // A new adapter is needed because allVideos was reassigned after initViews
                    // created the first one.
                    videoAdapter = new VideoAdapter(VideoAddActivity.this, allVideos, messageHandler);
                    // Row clicks hand the file path to launchVideo.
                    videoAdapter.setItemOnClickLintener(filePath -> launchVideo(filePath));
                    videoListView.setAdapter(videoAdapter);
                    selectAllIcon.setImageResource(R.drawable.cy_icon_list_select_nor);
                    emptyView.setVisibility(View.GONE);
                    listContainer.setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();
                    break;
                case 2:
                    hideBanner();
                    updateSelectState(0);
                    loadingDialog.dismiss();
                    selectAllIcon.setImageResource(R.drawable.cy_icon_list_select_nor);
                    emptyView.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.GONE);
                    break;

                case 3:
                    finishProcessing();
                    break;
                case 4:
                    // Selection is pulled from the adapter; if its size equals the whole list,
                    // everything counts as selected. Example: 3 of 3 shows the filled select-all
                    // icon, 2 of 3 shows the empty one.
                    selectedVideos = videoAdapter.getSelectImages();
                    if (selectedVideos.size() > 0) {
                        updateSelectState(1);
                        SelectCountUtils.showSelectCount(VideoAddActivity.this, selectedVideos.size(), confirmText);
                        if (selectedVideos.size() == allVideos.size()) {
                            selectAllIcon.setImageResource(R.drawable.cy_icon_list_select);
                            allSelected = true;
                        } else {
                            allSelected = false;
                            selectAllIcon.setImageResource(R.drawable.cy_icon_list_select_nor);
                        }
                    } else {
                        allSelected = false;
                        selectAllIcon.setImageResource(R.drawable.cy_icon_list_select_nor);
                        updateSelectState(0);
                    }
                    break;
                case 5:
                    // The move stops before any file is touched, so both dialogs are closed and
                    // only the toast remains.
                    dismissDialogSafely(VideoAddActivity.this, loadingDialog);
                    dismissDialogSafely(VideoAddActivity.this, progressDialog);
                    Toast.makeText(PrivateSpaceApplication.appContext, "存储空间不足, 请清理", Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    // arg1 is the number of files processed before the current one, so three files
                    // report 0, 1 and 2.
                    progressDialog.setProgress(msg.arg1);
                    break;
            }
        }
    };

    public boolean allSelected = false;

    public List<VideoSys> selectedVideos;

    private void launchVideo(String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            startActivity(FileIntentUtils.buildFileIntent(this, intent, "video/*",
                    new File(filePath), false));
        } catch (Exception e) {
            VideoFullScreenActivity.start(VideoAddActivity.this, filePath, "");
            e.printStackTrace();
        }
        // Set on the fallback path too, so leaving for either player clears the relogin flag in
        // onPause.
        isPlaying = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoginClick = true;
        if (FileUtils.isStorageUnavailable(VideoAddActivity.this)) {
            finish();
        }
        packageId = getIntent().getIntExtra("packageId", 0);
        videoLoader = new SystemVideoLoader(this);
        loadingDialog = new ProgressDialog(VideoAddActivity.this);
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog = new ProgressDialog(VideoAddActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.start_add_videos));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        initViews();
        loadingDialog.show();
        keyName = getIntent().getStringExtra("keyName");
        // A list passed in by the caller skips the loader; a null or empty list triggers a fresh
        // load.
        allVideos = (List<VideoSys>) getIntent().getSerializableExtra("dateList");
        if (allVideos != null && allVideos.size() > 0) {
            messageHandler.sendEmptyMessage(1);
        } else {
            loadVideos();
        }
    }


    /**
     * 加载视频列表，根据日期
     */
    public final void loadVideos() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread; the result reaches the UI only through messageHandler.
                HashMap<String, List<VideoSys>> data = videoLoader.loadVideosByDate();
                // With no group under keyName the page shows empty.
                allVideos = data.containsKey(keyName) ? data.get(keyName) : new ArrayList<VideoSys>();
                if (allVideos.size() > 0) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    public final void initViews() {
        String title = getResources().getString(R.string.add_video);
        setTitleText(title);
        bindBackButton();
        showBanner();
        selectAllIcon = findViewById(R.id.imgbtn_select);
        selectAllIcon.setOnClickListener(clickListener);

        countText = findViewById(R.id.txt_count);
        emptyView = findViewById(R.id.layout_empty_video);
        listContainer = findViewById(R.id.list_container);
        backButton = findViewById(R.id.layout_back);
        backButton.setOnClickListener(clickListener);

        footerIcon = findViewById(R.id.img_footer);

        confirmText = findViewById(R.id.txt_add);
        confirmText.setOnClickListener(clickListener);

        addVideoButton = findViewById(R.id.layout_immediate_add_video);
        addVideoButton.setOnClickListener(clickListener);

        videoListView = findViewById(R.id.list_video);

        // Adapter over the list as it stands now; code 1 replaces it once the real list is known.
        videoAdapter = new VideoAdapter(this, allVideos, messageHandler);
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_video_activity;
    }

    /**
     * 根据是否有选中项来改变UI
     */
    public final void updateSelectState(int state) {
        // State 1 means at least one video is selected, state 0 means none.
        footerIcon.setBackgroundResource(state == 1 ? R.drawable.btn_new_good_ic_pre : R.drawable.btn_new_good_ic);
        SelectCountUtils.updateLabels(this, state, countText);
        if (state == 0) {
            // With nothing selected, the confirm label is reset with a count of 0.
            SelectCountUtils.showSelectCount(this, state, confirmText);
        }
    }

    /**
     * 按键事件，软件系统按键
     *
     * @param keyCode 按键
     * @param event   事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Logger.debug(logTag, "按下返回键");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from any launched activity reruns the add dialog flow when storage permission
        // is granted; request and result codes are not checked.
        if (PermissionUtils.hasStoragePermission()) {
            DialogFlowManager.getInstance().showDialogFlow(VideoAddActivity.this, 2,
                    selectedVideos == null || selectedVideos.size() <= 5, new DialogFlowManager.DialogListener() {
                        @Override
                        public void onConfirm() {
                            startMoveVideos(packageId);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * 按钮监听器
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_select:
                    // Select-all flips between selecting every video and clearing all; the adapter
                    // then reports the change through code 4.
                    if (!allSelected) {
                        selectAllIcon.setImageResource(R.drawable.cy_icon_list_select);
                        videoAdapter.setAllSetlect(allVideos);
                        videoAdapter.notifyDataSetChanged();
                        allSelected = true;
                    } else {
                        selectAllIcon.setImageResource(R.drawable.cy_icon_list_select_nor);
                        videoAdapter.setAllUnselect();
                        videoAdapter.notifyDataSetChanged();
                        allSelected = false;
                    }

                    break;
                case R.id.layout_immediate_add_video:
                    // Same dialog flow as after an activity result; confirming starts the move
                    // into packageId.
                    DialogFlowManager.getInstance().showDialogFlow(VideoAddActivity.this, 2,
                            selectedVideos == null || selectedVideos.size() <= 5, new DialogFlowManager.DialogListener() {
                                @Override
                                public void onConfirm() {
                                    startMoveVideos(packageId);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case R.id.layout_back:
                    closeActivity();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 开始移动视频数据
     */
    public final void startMoveVideos(int packageId) {
        // selectedVideos is filled only by a code 4 message, so without a prior selection change
        // nothing is moved and no dialog appears.
        if (selectedVideos == null) {
            return;
        }
        progressDialog.show();
        // The maximum equals the number of selected files, matching one progress step per file.
        progressDialog.setMax(selectedVideos.size());
        new MoveVideosTask(selectedVideos, packageId).start();
    }

    /**
     * 移动视频的线程
     */
    public class MoveVideosTask extends AsyncDatabaseTask {

        public List<VideoSys> videos;

        public int packageId;

        public MoveVideosTask(List<VideoSys> videos, int packageId) {
            super(true);
            this.videos = videos;
            this.packageId = packageId;
        }

        @Override
        public void onDatabase(SQLiteDatabase database) {
            // Sums the declared sizes, stored as text; a size that does not parse is skipped and
            // counts as 0. Example: "100", "abc" and "250" give 350.
            long fileSize = 0;
            int i = 0;
            while (i < videos.size()) {
                try {
                    fileSize += Long.parseLong(videos.get(i).size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
            }
            new StringBuilder().append("fileSize:").append(fileSize);
            // Nothing is moved when the total exceeds free space; code 5 tells the user.
            if (fileSize > FileUtils.getAvailableSize()) {
                messageHandler.sendEmptyMessage(5);
                return;
            }

            VideoDao videoDao = new VideoDao(database);

            int count = 0;
            // Walks the list from its end, while the progress count still rises from 0.
            for (int j = videos.size() - 1; j >= 0; j--) {
                VideoSys video = videos.get(j);
                video.packageId = packageId;
                // Videos without both paths are skipped but still advance the progress.
                if (video.filePathFrom != null && video.filePathNew != null) {
                    // The thumbnail path is the new path without its extension, built from the
                    // source file before it moves. Example: /a/b/c.mp4 gives /a/b/c.
                    String newPath = video.filePathNew.substring(0, video.filePathNew.lastIndexOf("."));
                    VideoMediaUtils.createThumbnail(newPath, video.filePathFrom);
                    // Deletion, the database insert and media-store removal happen only after a
                    // successful move, so a failed move leaves the original file and adds no row.
                    if (FileUtils.moveFile(video.filePathFrom, video.filePathNew)) {
                        FileDeleter.delete(video.filePathFrom);
                        videoDao.insert(video);
                        VideoMediaUtils.removeFromMediaStore(VideoAddActivity.this, video.filePathFrom);
                    }
                }
                Message message = messageHandler.obtainMessage();
                message.what = 11;
                message.arg1 = count;
                messageHandler.sendMessage(message);
                count++;
            }
            // Code 3 is sent after the loop even when every file was skipped.
            messageHandler.sendEmptyMessage(3);
        }
    }

    public final void finishProcessing() {
        // Reads the package record on the database executor, closes both dialogs, opens
        // VideoActivity on that package above a cleared stack, then closes this screen.
        DatabaseManager.getInstance().execute(new DatabaseCallback() {

            @Override
            public void onDatabase(final SQLiteDatabase database) {

                PackageDao packageDao = new PackageDao(database);

                final VideoBean videoPackage = packageDao.getVideoPackage(packageId);

                Logger.debug(logTag, "视频处理完成");
                dismissDialogSafely(VideoAddActivity.this, loadingDialog);
                dismissDialogSafely(VideoAddActivity.this, progressDialog);

                // 跳转到录像分类列表
                Intent intent = new Intent(VideoAddActivity.this, VideoActivity.class);
                intent.putExtra("PackageObject", videoPackage);
                intent.putExtra("show_dialog_intent_sign", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                closeActivity();
            }

        }, false);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The relogin flag is cleared only when the pause follows a video launch; other pauses
        // leave it as is.
        if (isPlaying) {
            UserInfoPrefs.clearNeedRelogin(VideoAddActivity.this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on return, so a later pause without playback keeps the flag.
        isPlaying = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isPlaying) {
            Logger.info(logTag, "是否正在播放：" + isPlaying);
            UserInfoPrefs.clearNeedRelogin(VideoAddActivity.this);
        }
    }
}
