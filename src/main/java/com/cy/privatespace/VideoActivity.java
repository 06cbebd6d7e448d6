/*
 * Shows the videos of one package, or of package id 0 when no VideoBean extra arrives, as a list,
 * and runs playback, restore and delete on them. Database and file work run on worker threads or
 * database callbacks that report back with message codes. The handler applies those codes on the
 * thread that built the activity, updating the list, the bottom bars and the dialogs. The list
 * switches between play mode, where a tap plays and a long press opens the item menu, and edit
 * mode, where a tap toggles selection and the edit bar deletes or restores the selection. Playback
 * decrypts a copy of the stored file into the cache folder and hands it to a viewer; onResume
 * empties that folder and reloads.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.privatespace.adapter.EncyVideoAdapter;
import com.cy.privatespace.entity.Video;
import com.cy.privatespace.entity.VideoBean;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import unnamed.AsyncDatabaseTask;
import unnamed.BottomDialog;
import unnamed.ClickUtils;
import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.DeleteFileTask;
import unnamed.FileCrypto;
import unnamed.FileIntentUtils;
import unnamed.FileUtils;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.ScreenSize;
import unnamed.SelectCountUtils;
import unnamed.ToastUtil;
import unnamed.UserInfoPrefs;
import unnamed.VideoDao;
import unnamed.VideoManager;
import unnamed.ChannelUtil;

public class VideoActivity extends RootActivity
{
    /**
     * Each loadVideos query replaces this list rather than changing it. The adapter sees the new
     * list only after message 1 or 2 calls setData, while getVideos hands this field to the menu
     * listeners at once.
     */
    private List<Video> videos = new ArrayList<>();

    private VideoManager videoManager;

    private EncyVideoAdapter videoAdapter;

    private ListView videoListView;

    private LinearLayout emptyLayout;

    private TextView emptyHint;

    private ImageView backIcon, editModeIcon, moreIcon, deleteIcon, selectLeftIcon;

    private TextView deleteText, selectTipText, selectCountText;

    /**
     * Set by message 12 once a viewer has been started and reset in onResume. While it is true,
     * onPause and onStop clear the relogin flag.
     */
    private boolean isPlaying = false;// 正在播放视频

    private ProgressDialog progressDialog;// 等待操作完成时弹出的对话框

    private ProgressDialog restoreProgressDialog;// 还原视频时弹出的对话框

    private LinearLayout normalBottomBar;

    private LinearLayout addButton;

    private LinearLayout editButton;

    private LinearLayout editBar;

    private LinearLayout exitEditButton;

    private LinearLayout restoreAllButton;

    private RelativeLayout deleteLayout;

    /**
     * Holds the latest delete-confirm dialog, built either by the edit bar or by
     * ItemMenuListener.showDeleteDialog. It is null until one is built.
     */
    private BottomDialog confirmDialog;

    private VideoBean packageBean;

    /**
     * Tracks whether the select-all icon shows everything selected. The title's left icon toggles
     * on it, and message 4 recomputes it.
     */
    private boolean allSelected;// 全选

    /**
     * Set from the adapter by message 4 and by the restore-all button. The edit-bar delete acts on
     * whatever this list holds.
     */
    private List<Video> selectedVideos = new ArrayList<>();

    /**
     * While true, an empty load opens the add screen. It is cleared after that happens, by the
     * first-use dialog, and by messages 6 and 7, so a list emptied by a delete or restore stays on
     * this screen.
     */
    private boolean firstEnter = true;// 第一次进入视频包

    /**
     * Only the latest single-file delete is kept; each message 8 replaces it.
     */
    private DeleteFileTask deleteFileTask;// 删除文件后台任务

    private static final String TAG = "VideoActivity";

    /**
     * Decrypted copies for playback are written here, in the app's own cache, which other apps
     * cannot read. cleanUp empties the folder on every onResume that does not show the first-use
     * dialog.
     */
    private final File localVideoDir = new File(
            PrivateSpaceApplication.appContext.getCacheDir() + File.separator + "LocalVideo"
                    + File.separator);

    /**
     * Any failure is swallowed, so onResume still goes on to loadVideos when the folder cannot be
     * removed.
     */
    private void clearLocalVideoDir()
    {
        try
        {
            FileUtils.deleteDir(localVideoDir);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
     * activity, and every case below runs there. Workers only post codes and data.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msgObj)
        {
            super.handleMessage(msgObj);
            // Codes used here: 1 rows loaded, 2 list empty, 3 close the wait dialog, 4 selection
            // changed, 6 restore finished, 7 bulk delete finished, 8 delete one path, 11 restore
            // progress in arg1, 12 decrypted file path in obj, 13 decryption failed.
            switch (msgObj.what)
            {
                case 1:
                    // 刷新视频列表
                    Logger.i(TAG, "scan_ok");
                    videoAdapter.setData(videos);
                    Logger.i(TAG, "data notify");
                    emptyLayout.setVisibility(View.GONE);
                    // 重置底边栏状态
                    deleteIcon.setBackgroundDrawable(
                            getResources().getDrawable(R.mipmap.ic_delete_question_gray));
                    deleteText.setTextColor(getResources().getColor(R.color.text_gray));
                    moreIcon.setBackgroundDrawable(
                            getResources().getDrawable(R.mipmap.ic_dialog_more));
                    setEditTextColor(0);
                    // initViews sets no item listeners, so this exitEditMode call is also where
                    // the list first gets its play-mode tap and long-press listeners.
                    exitEditMode();
                    dismissDialogSafely(VideoActivity.this, progressDialog);
                    // The extra is removed once shown, so the tip shows once per hide.
                    if (getIntent().getBooleanExtra("show_dialog_intent_sign", false))
                    {
                        getIntent().removeExtra("show_dialog_intent_sign");
                        ToastUtil.showTipsDialog(VideoActivity.this);
                    }
                    break;
                case 2:
                    // 视频列表为空
                    Logger.i(TAG, "no pic");
                    videoAdapter.setData(videos);
                    emptyLayout.setVisibility(View.VISIBLE);
                    exitEditMode();
                    // 重置编辑按钮
                    editModeIcon.setBackgroundResource(R.mipmap.ic_edit3);
                    // 重置删除按钮
                    deleteIcon.setBackgroundDrawable(
                            getResources().getDrawable(R.mipmap.ic_delete_question_gray));
                    setDeleteTextColor(0);
                    // 重置更多按钮
                    moreIcon.setBackgroundDrawable(
                            getResources().getDrawable(R.mipmap.ic_dialog_more));
                    setEditTextColor(0);
                    dismissDialogSafely(VideoActivity.this, progressDialog);

                    // Example: a new, empty package opens the add screen once on its first load. A
                    // later empty reload after a delete finds firstEnter false and only shows
                    // emptyLayout.
                    if (firstEnter)
                    {
                        Logger.d(TAG, "直接进入video添加界面");
                        openVideoPackage();
                        firstEnter = false;
                    }
                    break;
                case 3:
                    dismissDialogSafely(VideoActivity.this, progressDialog);
                    break;
                case 4:
                    // 更新选择数量
                    selectedVideos = videoAdapter.getSelectVideos();
                    // Example with 3 loaded videos: 3 selected shows the select-all icon and sets
                    // allSelected; 2 selected shows the partial icon; 0 selected greys delete and
                    // more and makes deleteText unclickable.
                    if (selectedVideos.size() > 0)
                    {
                        deleteText.setClickable(true);
                        deleteIcon.setBackgroundDrawable(
                                getResources().getDrawable(R.mipmap.ic_delete_question_red));
                        deleteText.setTextColor(getResources().getColor(R.color.color_red_deep));
                        setDeleteTextColor(1);
                        moreIcon.setBackgroundDrawable(
                                getResources().getDrawable(R.mipmap.ic_dialog_more_enable));
                        setEditTextColor(1);
                        // 更新选择相关数据
                        ToastUtil.setTipText(selectTipText,
                                getResources().getString(R.string.please_select_the_object), 0);
                        SelectCountUtils.showSelectCount(VideoActivity.this,
                                selectedVideos.size(), selectCountText);
                        // 判断是否全选
                        if (selectedVideos.size() == videos.size())
                        {
                            selectLeftIcon.setImageResource(R.mipmap.ic_pic_select_all);
                            allSelected = true;
                        }
                        else
                        {
                            selectLeftIcon.setImageResource(R.mipmap.ic_pic_select_unall);
                            allSelected = false;
                        }
                    }
                    else
                    {
                        selectLeftIcon.setImageResource(R.mipmap.ic_pic_select_unall);
                        allSelected = false;
                        // 恢复提示，禁用删除按钮
                        ToastUtil.setTipText(selectTipText,
                                getResources().getString(R.string.please_select_the_object), 0);
                        deleteIcon.setBackgroundDrawable(
                                getResources().getDrawable(R.mipmap.ic_delete_question_gray));
                        deleteText.setTextColor(getResources().getColor(R.color.text_gray));
                        setDeleteTextColor(0);
                        moreIcon.setBackgroundDrawable(
                                getResources().getDrawable(R.mipmap.ic_dialog_more));
                        setEditTextColor(0);
                        deleteText.setClickable(false);
                    }
                    break;
                case 7:
                    dismissDialogSafely(VideoActivity.this, progressDialog);

                    // Clearing firstEnter before the reload stops an empty result after a bulk
                    // delete from reopening the add screen.
                    firstEnter = false;
                    loadVideos();
                    break;
                case 8:
                    // 删除视频
                    Logger.d(TAG, "删除");
                    // This key is written by ConfirmDeleteListener and holds the stored file path
                    // of the long-pressed video.
                    String path = msgObj.getData().getString("videoDeletePath");
                    progressDialog.setMessage(getResources().getString(R.string.wait_delete));
                    progressDialog.show();
                    // The task gets videoManager, this handler and the path, and runs on its own
                    // thread while the wait dialog stays up.
                    deleteFileTask = new DeleteFileTask(videoManager, handler, path);
                    new Thread(deleteFileTask).start();
                    break;
                case 6:
                    dismissDialogSafely(VideoActivity.this, progressDialog);
                    // The bar is reset to 0 so the next bulk restore starts empty. Both dialogs
                    // are closed because single restores show progressDialog and bulk restores
                    // show restoreProgressDialog.
                    restoreProgressDialog.setProgress(0);
                    dismissDialogSafely(VideoActivity.this, restoreProgressDialog);
                    firstEnter = false;
                    loadVideos();
                    break;
                case 11:
                    // arg1 is shown against the max that the more2 branch set from the selection
                    // size; for example, arg1 2 with max 5 shows 2/5.
                    restoreProgressDialog.setProgress(msgObj.arg1);
                    break;
                case 13:
                    // Sent from decryptVideo's catch. The loading dialog may already be gone and
                    // its field nulled, hence the null check.
                    if (loadingDialog != null)
                    {
                        loadingDialog.dismiss();
                    }
                    if (videoAdapter != null)
                    {
                        videoAdapter.notifyDataSetChanged();
                    }
                    break;
                case 12:
                    if (loadingDialog != null)
                    {
                        loadingDialog.dismiss();
                    }
                    // obj is the path of the decrypted copy written by decryptVideo.
                    File videoFile = new File(msgObj.obj.toString());

                    try
                    {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        Intent viewIntent = FileIntentUtils
                                .buildIntent(VideoActivity.this, intent, "video/*", videoFile, false);
                        startActivity(viewIntent);
                    }
                    catch (Exception e)
                    {
                        // If building or starting the intent throws, playback falls back to the
                        // in-app full-screen player with the same file.
                        VideoFullScreenActivity.start(VideoActivity.this,
                                videoFile.getAbsolutePath(), videoFile.getName());
                        e.printStackTrace();
                    }
                    // Set on both paths, so leaving for either player counts as playing in onPause
                    // and onStop.
                    isPlaying = true;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId()
    {
        return R.layout.video_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        applyStatusBar(false);

        // 接收点击视频文件包传过来的VideoBean
        packageBean = (VideoBean) getIntent().getSerializableExtra("PackageObject");
        videoManager = new VideoManager(this);

        progressDialog = new ProgressDialog(VideoActivity.this);

        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        restoreProgressDialog = new ProgressDialog(VideoActivity.this);
        restoreProgressDialog.setMessage(getResources().getString(R.string.wait_restoring));
        // Horizontal style lets bulk restore show progress against setMax; not being cancelable
        // keeps it up until message 6.
        restoreProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        restoreProgressDialog.setCancelable(false);

        initViews();
    }

    @SuppressLint("CutPasteId")
    private void initViews()
    {
        Logger.d(TAG, "video");
        // packageBean may be null, in which case the default package name is shown here and
        // package id 0 is used elsewhere.
        setTitleText(
                packageBean == null ? getResources().getString(R.string.default_video_package_name)
                        : packageBean.getFolderName());
        setBackClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In edit mode the title back button leaves edit mode instead of closing, matching
                // onKeyDown.
                if (editMode)
                {
                    exitEditMode();
                }
                else
                {
                    finish();
                }

            }
        });
        selectLeftIcon = findViewById(R.id.titles_bar_left_icon2);
        selectLeftIcon.setOnClickListener(onClickListener);
        normalBottomBar = findViewById(R.id.lay_normal_bottoms);
        normalBottomBar.setVisibility(View.VISIBLE);
        editBar = findViewById(R.id.lay_bottoms_edit_bar);
        deleteIcon = findViewById(R.id.iv_delete);
        deleteLayout = findViewById(R.id.rlyt_bar_delete);
        deleteLayout.setOnClickListener(onClickListener);
        deleteText = findViewById(R.id.tv_bar_delete);
        exitEditButton = findViewById(R.id.bar_edit3);
        exitEditButton.setOnClickListener(onClickListener);
        selectTipText = findViewById(R.id.tv_select_tip);
        restoreAllButton = findViewById(R.id.more2);
        restoreAllButton.setOnClickListener(onClickListener);
        moreIcon = findViewById(R.id.iv_more);
        selectCountText = findViewById(R.id.tv_select_num);
        addButton = findViewById(R.id.bar_add1);
        addButton.setOnClickListener(onClickListener);
        backIcon = findViewById(R.id.titles_bar_left_icon1);
        editButton = findViewById(R.id.bar_edit2);

        editButton.setOnClickListener(onClickListener);
        editModeIcon = findViewById(R.id.titles_bar_right_icon1);

        emptyLayout = findViewById(R.id.lay_empty);
        emptyHint = findViewById(R.id.tv_empty_hint);
        videoListView = findViewById(R.id.list_content);
        // The adapter starts with the empty list and gets the handler; rows arrive later through
        // setData in messages 1 and 2.
        videoAdapter = new EncyVideoAdapter(this, videos, handler);

        videoListView.setAdapter(videoAdapter);
    }

    /**
     * Flag 1 gives white text and any other value gives dark text.
     */
    private void setDeleteTextColor(int flag)
    {
        // flag=0，禁用；flag=1，启用
        deleteText.setTextColor(flag == 1 ? getResources().getColor(R.color.white)
                : getResources().getColor(R.color.text_dark));
    }

    /**
     * Flag 0 also resets the shown count to 0, while flag 1 leaves the count to the caller.
     */
    private void setEditTextColor(int flag)
    {
        // flag=0，禁用；flag=1，启用
        selectTipText.setTextColor(flag == 1 ? getResources().getColor(R.color.white)
                : getResources().getColor(R.color.text_dark));
        if (flag == 0)
        {
            SelectCountUtils.showSelectCount(VideoActivity.this, 0, selectCountText);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume()
    {
        super.onResume();
        isPlaying = false;
        // On first use only the intro dialog runs during this resume, with no cleanup and no load;
        // its OK button opens the add screen.
        if (UserInfoPrefs.isFirstVideoUse(VideoActivity.this)) {
            UserInfoPrefs.markFirstVideoUsed(VideoActivity.this);
            new AlertDialog.Builder(VideoActivity.this)
                    .setMessage(getResources().getString(R.string.video_first))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    firstEnter = false;
                                    Logger.d(TAG, "直接进入video添加界面");
                                    openVideoPackage();
                                }
                            }).show();
        }
        else
        {
            // Removes decrypted copies left from earlier playback, then reloads the list.
            cleanUp();
            loadVideos();
        }
    }

    private void openVideoPackage()
    {
        Intent intent = new Intent(VideoActivity.this, VideoPackageActivity.class);
        // Package id 0 is sent when there is no package bean, matching the id that loadVideos
        // queries.
        intent.putExtra("packageId", packageBean != null ? packageBean.getId() : 0);
        startActivityForResult(intent, 1212);
    }

    private LoadingDialog loadingDialog;

    /**
     * Builds a dialog only when none exists. While one exists, msg and activity are ignored and
     * the existing dialog is returned. onLoadingDismissed clears the field, so the next call
     * builds a new one.
     */
    public LoadingDialog showLoadingDialog(Activity activity, String msg)
    {

        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setLoadingText(msg);
            loadingDialog.setOnDismissListener(dialog -> onLoadingDismissed(dialog));
            // Consumes back-key events whose repeatCount is 0, so a single back press cannot close
            // the loading dialog during decryption. Messages 12 and 13 close it.
            loadingDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // 按返回键时不dismiss dialog
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                {
                    return true;
                }
                return false;
            });

        }
        return loadingDialog;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // True only between a viewer launch by message 12 and the next onResume.
        if (isPlaying)
        {
            Logger.i(TAG, "是否正在播放：" + isPlaying);
            UserInfoPrefs.clearNeedRelogin(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (isPlaying)
            UserInfoPrefs.clearNeedRelogin(this);
    }

    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Unlike openVideoPackage, this starts the add screen without a request code.
                case R.id.bar_add1://添加按钮
                    Logger.d(TAG, "添加视频");
                    ChannelUtil.reportEvent(VideoActivity.this,
                            ScreenSize.addVideoEvent);
                    Intent intent = new Intent(VideoActivity.this, VideoPackageActivity.class);
                    intent.putExtra("packageId", packageBean != null ? packageBean.getId() : 0);
                    startActivity(intent);
                    break;
                case R.id.bar_edit2://编辑按钮
                    Logger.i(TAG, "编辑视频--进入编辑模式");
                    enterEditMode();
                    break;
                case R.id.bar_edit3:
                    Logger.i(TAG, "退出编辑模式");
                    exitEditMode();
                    break;
                case R.id.rlyt_bar_delete://删除按钮
                    Logger.i(TAG, "删除视频");
                    // The confirm button deletes selectedVideos as message 4 last left it, on a
                    // DeleteVideosTask that ends with message 7.
                    BottomDialog.ConfirmDialogBuilder dialogBuilder =
                            new BottomDialog.ConfirmDialogBuilder(VideoActivity.this);
                    dialogBuilder.setType(3);
                    dialogBuilder.setMessage("确认删除视频吗？");
                    dialogBuilder.setClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            progressDialog.setMessage(getResources().getString(R.string.wait_delete));
                            progressDialog.show();
                            new DeleteVideosTask(selectedVideos).start();
                        }
                    });
                    confirmDialog = dialogBuilder.create();
                    confirmDialog.show();
                    break;
                case R.id.more2:
                    // The bar's max is the selection size, so the arg1 values of message 11 are
                    // shown against it; message 6 closes the dialog.
                    restoreProgressDialog.show();
                    selectedVideos.clear();
                    selectedVideos = videoAdapter.getSelectVideos();
                    restoreProgressDialog.setMax(selectedVideos.size());
                    new RestoreVideosTask(selectedVideos).start();
                    break;
                case R.id.titles_bar_left_icon2:
                    // Toggles on allSelected: setAllSetlect marks every loaded video, and
                    // setAllUnselect clears them all.
                    if (!allSelected)
                    {
                        selectLeftIcon.setImageResource(R.mipmap.ic_pic_select_all);
                        videoAdapter.setAllSetlect(videos);
                        videoAdapter.notifyDataSetChanged();
                        allSelected = true;
                    }
                    else
                    {
                        selectLeftIcon.setImageResource(R.mipmap.ic_pic_select_unall);
                        videoAdapter.setAllUnselect();
                        videoAdapter.notifyDataSetChanged();
                        allSelected = false;
                    }

                default:
                    break;
            }
        }
    };
    /**
     * In edit mode a tap toggles the select view held in the row's ViewHolder tag; the position
     * argument is not used.
     */
    AdapterView.OnItemClickListener editItemClickListener =
            (parent, view, position, id) -> ((EncyVideoAdapter.ViewHolder) view.getTag()).selectView.toggleSelect();
    AdapterView.OnItemClickListener playItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
        {
            // Drops taps that ClickUtils reports as too fast for this list id, so a double tap
            // does not start two decryptions.
            if (ClickUtils.isFastClick(R.id.list_content))
            {
                return;
            }
            // The row tapped is the adapter's, which a reload replaces only with message 1 or 2.
            final Video video = (Video) videoAdapter.getItem(position);

            // Rows without fileNameFrom, or whose stored path has no suffix, are ignored.
            // fileNameFrom also names the decrypted copy.
            if (video.fileNameFrom != null)
            {
                String suffix = FileUtils.getSuffix(video.filePathNew);
                if (suffix == null)
                {
                    return;
                }
                showLoadingDialog(VideoActivity.this, "解密播放中，请稍候...").show();
                // Decryption runs off the handler's thread, and the outcome comes back as message
                // 12 or 13.
                new Thread(() -> decryptVideo(video)).start();
            }
        }

        private void decryptVideo(Video video)
        {
            // The folder is created on demand because cleanUp deletes it on resume.
            if (!localVideoDir.exists())
            {
                localVideoDir.mkdirs();
            }

            try
            {
                long start = System.currentTimeMillis();
                new StringBuilder().append("用时开始：").append(System.currentTimeMillis() - start);

                // Example: a video whose fileNameFrom is a.mp4 is copied to LocalVideo/a.mp4 under
                // the cache directory, and that copy is decrypted in place, so the file at
                // filePathNew stays as it was.
                String filePath = localVideoDir.getAbsolutePath() + File.separator + video.fileNameFrom;
                // 复制新路径下的视频到解密路径，待解密
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    // On API 26 and later, java.nio copies the file and replaces an earlier copy
                    // with the same name; older versions use FileUtils.copyFile into the same
                    // folder and name.
                    Files.copy(Paths.get(video.filePathNew), Paths.get(filePath),
                            StandardCopyOption.REPLACE_EXISTING);
                }
                else
                {
                    FileUtils.copyFile(video.filePathNew,
                            localVideoDir.getAbsolutePath(), video.fileNameFrom);
                }

                new StringBuilder().append("复制用时：").append(System.currentTimeMillis() - start);
                start = System.currentTimeMillis();

                // 解密复制出的视频文件
                FileCrypto.decrypt(filePath);

                new StringBuilder().append("解密用时：").append(System.currentTimeMillis() - start);

                // Message 12 hands the decrypted copy's path to the handler, which closes the
                // loading dialog and opens the viewer.
                Message msgObj = handler.obtainMessage();
                msgObj.what = 12;
                msgObj.obj = filePath;
                handler.sendMessage(msgObj);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Closes the loading dialog, which ignores the back key.
                handler.sendEmptyMessage(13);
            }
        }

    };

    /**
     * 长按视频显示弹出框
     */
    AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    /**
     * Decides what back does, both in onKeyDown and in the title back button.
     */
    private boolean editMode = false;

    /**
     * Clearing the field lets showLoadingDialog build a fresh dialog with a new message next time.
     */
    private void onLoadingDismissed(DialogInterface dialog)
    {
        loadingDialog = null;
    }

    /**
     * Swaps the bottom bars, makes a tap toggle selection and removes the long-press menu. The
     * adapter's selection is cleared, so edit mode always starts with nothing selected.
     */
    public void enterEditMode()
    {
        Logger.d(TAG, "进入编辑模式");
        editMode = true;
        // 底边栏切换编辑栏
        editModeIcon.setBackgroundResource(R.mipmap.ic_edit3);
        normalBottomBar.setVisibility(View.GONE);
        editBar.setVisibility(View.VISIBLE);
        setTitleText(getResources().getString(R.string.select_items));
        showBanner();
        // 禁用删除按钮
        deleteText.setClickable(false);
        selectLeftIcon.setImageResource(R.mipmap.ic_pic_select_unall);
        ToastUtil.setTipText(selectTipText,
                getResources().getString(R.string.please_select_the_object), 0);
        SelectCountUtils.showSelectCount(VideoActivity.this, 0, selectCountText);
        videoListView.setOnItemClickListener(editItemClickListener);
        videoListView.setOnItemLongClickListener(null);
        videoAdapter.setEdit(true);
        videoAdapter.clearSelect();
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Restores play mode, where a tap plays and a long press opens ItemLongClickListener's menu.
     * It also clears the adapter's selection and shows a count of 0.
     */
    public void exitEditMode()
    {
        Logger.d(TAG, "退出编辑模式");
        editMode = false;
        // 切换编辑按钮
        editModeIcon.setBackgroundResource(R.mipmap.ic_edit_white);
        // 切换底边栏
        hideBanner();
        selectLeftIcon.setImageResource(R.mipmap.ic_pic_select_unall);
        normalBottomBar.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.GONE);
        setTitleText(packageBean == null ? getResources().getString(R.string.default_video_package_name)
                : packageBean.getFolderName());
        // 重置选择相关数据
        ToastUtil.setTipText(selectTipText,
                getResources().getString(R.string.please_select_the_object), 0);
        SelectCountUtils.showSelectCount(VideoActivity.this, 0, selectCountText);
        videoListView.setOnItemClickListener(playItemClickListener);
        videoListView.setOnItemLongClickListener(itemLongClickListener);
        videoAdapter.setEdit(false);
        videoAdapter.clearSelect();
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Restores one video chosen from the long-press menu. Message 6 then closes progressDialog and
     * reloads the list.
     */
    public class RestoreVideoTask extends AsyncDatabaseTask
    {
        private Video video;

        public RestoreVideoTask(Video video)
        {
            super(true);
            this.video = video;
        }

        @Override
        public void onDatabase(SQLiteDatabase db)
        {
            videoManager.restoreVideo(video, new VideoDao(db));
            handler.sendEmptyMessage(6);
        }
    }

    /**
     * Deletes the videos passed in, which is the edit-bar selection, then sends 7 to close the
     * wait dialog and reload.
     */
    public class DeleteVideosTask extends AsyncDatabaseTask
    {
        private List<Video> videos;

        public DeleteVideosTask(List<Video> videos)
        {
            super(true);
            this.videos = videos;
        }

        @Override
        public void onDatabase(SQLiteDatabase db)
        {
            videoManager.deleteVideos(videos, new VideoDao(db));
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * Unlike the two tasks above, this is a plain Thread that passes itself to
     * DatabaseManager.update as the callback. restoreVideos receives the handler, and 6 is sent
     * once it returns.
     */
    public class RestoreVideosTask extends Thread implements DatabaseCallback
    {
        private List<Video> videos;

        public RestoreVideosTask(List<Video> videos)
        {
            this.videos = videos;
        }

        @Override
        public void onDatabase(SQLiteDatabase db)
        {
            videoManager.restoreVideos(handler, videos,
                    new VideoDao(db));
            handler.sendEmptyMessage(6);
        }

        @Override
        public void run()
        {
            // Attaches a Looper to this worker thread before the update; loop() is not called
            // here.
            Looper.prepare();
            DatabaseManager.getInstance().update(this, true);
        }
    }

    /**
     * The query callback replaces videos and then posts 1 when there are rows or 2 when there are
     * none; the screen changes only when the handler applies that message.
     */
    public void loadVideos()
    {
        DatabaseManager.getInstance().query(new DatabaseCallback()
        {
            @Override
            public void onDatabase(SQLiteDatabase db)
            {
                // Uses package id 0 when there is no bean, the same id the add screen receives as
                // packageId.
                videos = new VideoDao(db).queryByPackageId(packageBean != null ? packageBean.getId() : 0);

                if (videos.size() > 0)
                {
                    // 返回主线程
                    handler.sendEmptyMessage(1);
                }
                else
                {
                    handler.sendEmptyMessage(2);
                }
            }
        }, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 返回键直接退出编辑模式
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode)
        {
            exitEditMode();
            return true;
        }
        Logger.d(TAG, "按下返回键");
        return super.onKeyDown(keyCode, event);
    }

    private void cleanUp()
    {
        clearLocalVideoDir();
    }

    /**
     * These static accessors let ItemLongClickListener, ItemMenuListener and
     * ConfirmDeleteListener, which hold a VideoActivity, reach its private state.
     */
    public static List<Video> getVideos(VideoActivity activity)
    {
        return activity.videos;
    }

    public static Handler getHandler(VideoActivity activity)
    {
        return activity.handler;
    }

    /**
     * Returns null until a delete-confirm dialog has been built.
     */
    public static BottomDialog getConfirmDialog(VideoActivity activity)
    {
        return activity.confirmDialog;
    }

    /**
     * Returns the dialog it stored, so a caller can set it and use it in one step.
     */
    public static BottomDialog setConfirmDialog(VideoActivity activity, BottomDialog dialog)
    {
        activity.confirmDialog = dialog;
        return dialog;
    }

    public static ProgressDialog getProgressDialog(VideoActivity activity)
    {
        return activity.progressDialog;
    }

    public static String getTag()
    {
        return TAG;
    }
}
