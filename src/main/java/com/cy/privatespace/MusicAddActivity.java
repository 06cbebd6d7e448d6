/*
 * Lists the audio files of one group and imports the ones the user selects into a private package.
 * The list comes from the launching intent or from a background scan, and every UI change is
 * routed through the handler by message code. Code 1 shows the list and code 2 shows the empty
 * page. Code 4 recomputes the selection, code 11 advances import progress, code 5 aborts the
 * import for lack of space, and code 3 opens the music page once the import is done. The import
 * runs as a database task that moves each file, stores its record, then asks the media scanner to
 * refresh the old path.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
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

import com.cy.privatespace.adapter.MusicAdapter;
import com.cy.privatespace.entity.MusicBean;
import com.cy.privatespace.entity.MusicSys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AsyncDatabaseTask;
import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.DialogFlowManager;
import unnamed.FileDeleter;
import unnamed.FileIntentUtils;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.MediaStoreUtils;
import unnamed.MusicDao;
import unnamed.MusicManager;
import unnamed.PackageDao;
import unnamed.PermissionUtils;
import unnamed.SelectCountUtils;
import unnamed.UserInfoPrefs;

/**
 * 导入音频文件页面
 */
public class MusicAddActivity extends RootActivity {
    /**
     * Tag passed to Logger for this page's log lines.
     */
    private static final String TAG = MusicAddActivity.class.getSimpleName();

    private ListView musicListView;

    /**
     * Read from the "packageId" extra, defaulting to 0; it is both the import target and the
     * package reloaded after import.
     */
    private int packageId = 0;

    private MusicManager musicScanner;

    /**
     * Key of the group picked out of the scanner's grouped results in loadMusic.
     */
    private String keyName;
    /**
     * Starts as an empty list that initViews binds; onCreate or the scan thread then replaces it
     * with the real list before message 1 builds the adapter.
     */
    private List<MusicSys> musicList = new ArrayList<>();
    private MusicAdapter musicAdapter;

    /**
     * Stays null until message 4 first copies the adapter's selection; startImport does nothing
     * while it is null.
     */
    private List<MusicSys> selectedMusics;
    /**
     * Set once a player is launched and cleared in onResume, so only pauses caused by playback
     * clear the relogin flag.
     */
    private boolean playing = false;

    /**
     * Created while the activity is being constructed on the main thread, so worker threads and
     * the import task post here to reach the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A new adapter is built because the one from initViews holds the empty initial
                // list; the handler is passed in so the adapter can post back.
                case 1://加载成功,展示音频列表
                    showBanner();
                    updateEditMode(0);
                    musicAdapter = new MusicAdapter(MusicAddActivity.this, musicList, handler);
                    musicAdapter.setItemOnClickLintener(filePath -> videoPlay(filePath));
                    musicListView.setAdapter(musicAdapter);
                    selectAllButton.setImageResource(R.drawable.ico_select_none);
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();
                    break;
                case 2://加载成功但没有数据
                    // The banner is hidden and the edit bar reset to mode 0 before the empty
                    // layout replaces the content.
                    hideBanner();
                    updateEditMode(0);
                    loadingDialog.dismiss();
                    selectAllButton.setImageResource(R.drawable.ico_select_none);
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    openMusicPage();
                    break;
                case 4:   //设置编辑模式状态
                    // Rebuilds the selection state from the adapter. For example, 3 of 3 selected
                    // shows the all-selected icon and sets selectAll, 2 of 3 shows the none icon,
                    // and 0 of 3 also returns the bar to mode 0.
                    selectedMusics = musicAdapter.getSelectMusics();
                    if (selectedMusics.size() > 0) {
                        updateEditMode(1);
                        SelectCountUtils.showSelectCount(MusicAddActivity.this, selectedMusics.size(), importButton);
                        if (selectedMusics.size() == musicList.size()) {
                            selectAllButton.setImageResource(R.drawable.ico_select_all);
                            selectAll = true;
                        } else {
                            selectAllButton.setImageResource(R.drawable.ico_select_none);
                            selectAll = false;
                        }
                    } else {
                        selectAllButton.setImageResource(R.drawable.ico_select_none);
                        selectAll = false;
                        updateEditMode(0);
                    }
                    break;
                case 5:
                    // Sent by ImportTask when the summed file sizes exceed the free space; no file
                    // has been moved at that point.
                    dismissDialogSafely(MusicAddActivity.this, loadingDialog);
                    dismissDialogSafely(MusicAddActivity.this, progressDialog);
                    Toast.makeText(PrivateSpaceApplication.appContext, "存储空间不足, 请清理", Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    // arg1 is the zero-based count of items already handled, so with 3 files the
                    // bar shows 0, 1 and 2 before message 3 closes it.
                    progressDialog.setProgress(msg.arg1);
                    break;
            }
        }
    };

    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    private LinearLayout cancelLayout;
    private ImageView headerIcon;
    private RelativeLayout importLayout;
    private TextView importButton;
    private ImageView selectAllButton;

    private boolean selectAll = false;

    private TextView statusText;
    /**
     * Indeterminate wait dialog shown while the list loads and dismissed by message 1 or 2.
     */
    private ProgressDialog loadingDialog;
    /**
     * Horizontal, non-cancelable bar used only during import; its maximum is the number of
     * selected files.
     */
    private ProgressDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_add;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBar(false);
        // finish only schedules closing, so the rest of onCreate still runs.
        if (FileUtils.isInvalidState(this)) {
            finish();
        }
        packageId = getIntent().getIntExtra("packageId", 0);
        musicScanner = new MusicManager(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.info_wait));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.set_loading_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        initViews();
        // Shown before either loading path; messages 1 and 2 are what dismiss it.
        loadingDialog.show();
        keyName = getIntent().getStringExtra("keyName");
        // A non-empty "dateList" extra is used as-is and skips scanning; a null or empty extra
        // falls back to loadMusic.
        musicList = (List<MusicSys>) getIntent().getSerializableExtra("dateList");
        if (musicList != null && musicList.size() > 0) {
            handler.sendEmptyMessage(1);
        } else {
            loadMusic();
        }
    }

    /**
     * Scans on a plain thread and reports only through the handler, posting 1 when the chosen
     * group has items and 2 otherwise.
     */
    private void loadMusic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, List<MusicSys>> musicMaps = musicScanner.getAllMusicGroups();
                // The list shown is the group stored under keyName; with no such group the page
                // shows empty.
                musicList = musicMaps.containsKey(keyName) ? musicMaps.get(keyName) : new ArrayList<MusicSys>();
                if (musicList.size() > 0) {
                    handler.sendEmptyMessage(1); // 音乐获取完毕
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * 打开音乐播放器
     */
    private void videoPlay(String filePath) {
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            startActivity(FileIntentUtils.buildFileIntent(this, intent, "audio/*", new File(filePath), false));
        } catch (Exception e) {
            VideoFullScreenActivity.start(MusicAddActivity.this, filePath, "");
            e.printStackTrace();
        }

        // Set after either branch, including the fallback player.
        playing = true;
    }

    /**
     * 启动导入任务
     */
    private void startImport(int targetPackageId) {
        // Returns early when no selection has been recorded yet.
        if (selectedMusics == null) {
            return;
        }
        progressDialog.show();
        // One progress message is posted per selected file, so the maximum equals the list size.
        progressDialog.setMax(selectedMusics.size());
        new ImportTask(selectedMusics, targetPackageId).start();
    }

    /**
     * Imports the given files into targetPackageId on a database thread, reporting progress and
     * the outcome through the handler.
     */
    private class ImportTask extends AsyncDatabaseTask {

        List<MusicSys> musics;
        int targetPackageId;

        public ImportTask(List<MusicSys> musics, int targetPackageId) {
            super(true);
            this.musics = musics;
            this.targetPackageId = targetPackageId;
        }

        @Override
        public void onDatabase(SQLiteDatabase database) {
            // Sums the declared sizes; an entry whose size does not parse adds 0. For example,
            // "1000", "abc" and "500" total 1500.
            long fileSize = 0;
            for (int j = 0; j < this.musics.size(); j++) {
                try {
                    fileSize += Long.parseLong(musics.get(j).size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fileSize > FileUtils.getAvailableSpace()) {
                handler.sendEmptyMessage(5);
            } else {
                MusicDao musicDao = new MusicDao(database);
                int i = 0;
                // Walks the list from last to first while i counts up from 0. With 3 files, j goes
                // 2, 1, 0 as i goes 0, 1, 2.
                for (int j = this.musics.size() - 1; j >= 0; j--) {
                    MusicSys music = this.musics.get(j);
                    music.packageId = this.targetPackageId;
                    // The record is stored and the source deleted only when both paths are set and
                    // the move succeeds. A failed item still advances the progress bar and is
                    // still rescanned.
                    if (music.filePathFrom != null
                            && music.filePathNew != null
                            && FileUtils.moveFile(music.filePathFrom, music.filePathNew)) {
                        FileDeleter.delete(music.filePathFrom);
                        musicDao.insert(music);
                        MediaStoreUtils.notifyFileChanged(MusicAddActivity.this, music.filePathFrom);
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 11;
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                    // Both the broadcast and the scanner call target the source path so the media
                    // index can catch up after the file has left it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(music.filePathFrom))));
                    MediaScannerConnection.scanFile(MusicAddActivity.this, new String[]{music.filePathFrom}, new String[]{"audio/*"}, null);
                    i++;
                }
                // Posted once after every item is handled, even when some moves failed.
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * 导入完成, 打开音乐页面
     */
    private void openMusicPage() {
        // Runs through DatabaseManager to load the package for packageId, closes both dialogs, and
        // opens MusicActivity with CLEAR_TOP before closing this page.
        DatabaseManager.getInstance().runTask(new DatabaseCallback() {
            @Override
            public void onDatabase(SQLiteDatabase database) {
                PackageDao pkgDao = new PackageDao(database);
                MusicBean packageObject = pkgDao.getMusicPackage(packageId);
                Logger.info(TAG, "音频处理完成");
                dismissDialogSafely(MusicAddActivity.this, loadingDialog);
                dismissDialogSafely(MusicAddActivity.this, progressDialog);
                Intent intent = new Intent(MusicAddActivity.this,
                        MusicActivity.class);
                intent.putExtra("PackageObject", packageObject);
                intent.putExtra("show_dialog_intent_sign", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                closeActivity();
            }
        }, false);
    }

    /**
     * Binds views and click handlers. It runs before onCreate reads the intent list, so the first
     * adapter sees only the empty initial list.
     */
    private void initViews() {
        setTitleText(getResources().getString(R.string.desc_import_music));
        bindBackButton();
        showBanner();

        selectAllButton = findViewById(R.id.file_edit_select_all_button);
        selectAllButton.setOnClickListener(clickListener);

        statusText = findViewById(R.id.tv_status);

        //空布局
        emptyLayout = findViewById(R.id.layout_empty);
        contentLayout = findViewById(R.id.layout_content);

        //编辑页布局
        cancelLayout = findViewById(R.id.file_edit_cancel_button);
        cancelLayout.setOnClickListener(clickListener);
        headerIcon = findViewById(R.id.file_edit_icon);
        importButton = findViewById(R.id.file_edit_bt);
        importButton.setOnClickListener(clickListener);
        importLayout = findViewById(R.id.file_edit_select_layout);
        importLayout.setOnClickListener(clickListener);

        // 音频列表
        musicListView = findViewById(R.id.lv_musics_list);
        musicAdapter = new MusicAdapter(this, musicList, handler);
    }

    /**
     * One listener serves the select-all toggle, the cancel button and the import row.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.file_edit_select_all_button://是否全选
                    // selectAll flips on each tap. The adapter is told to select every entry of
                    // musicList, or to clear its selection, and then redraws.
                    if (!selectAll) {
                        selectAllButton.setImageResource(R.drawable.ico_select_all);
                        musicAdapter.setAllSetlect(musicList);
                        musicAdapter.notifyDataSetChanged();
                        selectAll = true;
                    } else {
                        selectAllButton.setImageResource(R.drawable.ico_select_none);
                        musicAdapter.setAllUnselect();
                        musicAdapter.notifyDataSetChanged();
                        selectAll = false;
                    }

                    break;
                case R.id.file_edit_cancel_button://关闭页面
                    closeActivity();
                    break;
                case R.id.file_edit_select_layout://导入
                    // Opens dialog flow 7; the boolean is true when nothing is selected yet or at
                    // most 5 files are. Confirming starts the import into packageId.
                    DialogFlowManager.getInstance().showDialogFlow(MusicAddActivity.this, 7,
                            selectedMusics == null || selectedMusics.size() <= 5,
                            new DialogFlowManager.DialogListener() {

                                @Override
                                public void onConfirm() {
                                    startImport(packageId);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
            }
        }
    };

    /**
     * 更新编辑页
     */
    private void updateEditMode(int mode) {
        headerIcon.setBackgroundResource(mode == 1 ? R.drawable.ico_selectfile_add_title_normal : R.drawable.ico_selectfile_import_title_normal);
        SelectCountUtils.updateLabels(MusicAddActivity.this, mode, statusText);
        if (mode == 0) {
            SelectCountUtils.showSelectCount(this, mode, importButton);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from another screen, the import dialog flow is offered again only if
        // storage permission is now granted.
        if (PermissionUtils.hasStoragePermission()) {
            DialogFlowManager.getInstance().showDialogFlow(this, 7,
                    selectedMusics == null || selectedMusics.size() <= 5,
                    new DialogFlowManager.DialogListener() {

                        @Override
                        public void onConfirm() {
                            startImport(packageId);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is only logged; handling is left to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.info(TAG, "按下返回键");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs only when the stop follows a player launch from videoPlay.
        if (playing) {
            Logger.debug(TAG, "是否正在播放：" + playing);
            UserInfoPrefs.clearNeedRelogin(MusicAddActivity.this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same check as onStop, applied when the page is paused.
        if (playing) {
            UserInfoPrefs.clearNeedRelogin(MusicAddActivity.this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every return to the page, so later pauses that are not caused by the player
        // leave the relogin flag alone.
        playing = false;
    }
}
