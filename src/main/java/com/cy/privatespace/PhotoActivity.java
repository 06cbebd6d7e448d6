/*
 * Shows the photos of one folder in a grid, or of folder id 0 when no ImageBean arrives under
 * "PackageObject", and lets the user add, select, restore or remove them. onCreate builds both
 * dialogs and calls initView. onResume either shows the first-use notice or calls loadPhotos,
 * which reads paths through an ImageDao and posts message 1 or 2 to the handler. Restore,
 * single-photo and batch tasks run on new threads or as database tasks and are given the same
 * handler, where messages 6 and 7 close dialogs and reload. Edit mode, toggled by enterEditMode
 * and exitEditMode, decides the toolbar, the title and whether the adapter shows selection.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.privatespace.adapter.EncyPhotoAdapter;
import com.cy.privatespace.entity.ImageBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppState;
import unnamed.BottomDialog;
import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.ImageDao;
import unnamed.ImageRepository;
import unnamed.Logger;
import unnamed.PackageTask;
import unnamed.RestoreTask;
import unnamed.SelectCountUtils;
import unnamed.SingleDeleteTask;
import unnamed.ToastUtil;
import unnamed.UserInfoPrefs;
import unnamed.AsyncDatabaseTask;
import unnamed.AdUtils;

public class PhotoActivity extends RootActivity {
    public static final String TAG = PhotoActivity.class.getSimpleName();
    public GridView photoGrid;
    public LinearLayout emptyLayout;
    public EncyPhotoAdapter photoAdapter;
    /**
     * Paths shown in the grid. loadPhotos swaps in a new list rather than filling this one, so the
     * adapter only sees the current list when messages 1 and 2 pass it through setData.
     */
    public ArrayList<String> photoPaths = new ArrayList<String>();

    public LinearLayout normalToolbar, editToolbar;
    public LinearLayout addLayout, editLayout, cancelLayout, restoreLayout;
    public RelativeLayout deleteButton;
    public ImageView headerIcon, selectIcon;
    public ImageView selectAllButton;
    public ImageView leftTab, rightTab;

    public ImageBean packageInfo;
    public BottomDialog actionDialog;
    /**
     * Refilled from the adapter on message 4; its size compared with photoPaths decides the
     * select-all icon.
     */
    public List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Selection snapshot read from the adapter when a restore starts or a delete is confirmed; the
     * reference is replaced each time.
     */
    public List<String> restorePaths = new ArrayList<String>();
    public ProgressDialog loadingDialog;
    /**
     * While true, an empty folder (message 2) opens PhotoPackageActivity directly. It is cleared
     * after that, after the first-use notice and before each reload that follows a task, so
     * emptying a folder does not send the user out again.
     */
    public boolean firstLaunch = true;
    public ImageRepository photoManager;
    public RestoreTask restoreTask;
    public SingleDeleteTask singleDeleteTask;
    public PackageTask deleteTask;
    /**
     * Read in onCreate before initView, because the adapter is built with it.
     */
    public int screenWidth;

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that created the activity; every dialog and grid update after background work goes
     * through here.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    Logger.debug(TAG, "scan_ok");
                    // Non-empty result from loadPhotos: show the grid, reset the tabs and leave
                    // edit mode before the loading dialog closes.
                    photoAdapter.setData(photoPaths);
                    Logger.debug(TAG, "data notify");
                    photoGrid.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    refreshTabs(0);
                    exitEditMode();
                    dismissDialogSafely(PhotoActivity.this, loadingDialog);
                    // The extra is removed once shown, so the tips dialog appears once per hide.
                    if (getIntent().getBooleanExtra("show_dialog_intent_sign", false)) {
                        getIntent().removeExtra("show_dialog_intent_sign");
                        ToastUtil.showTipsDialog(PhotoActivity.this);
                    }
                    break;
                }
                case 2: {
                    Logger.debug(TAG, "no pic");
                    // Empty result: hide the grid, show the empty layout and put the select icon
                    // in its empty look.
                    photoAdapter.setData(photoPaths);
                    photoGrid.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshTabs(0);
                    exitEditMode();
                    selectIcon.setBackgroundResource(R.drawable.empty_btn_bg);
                    dismissDialogSafely(PhotoActivity.this, loadingDialog);
                    if (firstLaunch) {
                        Logger.info(TAG, "直接进入photo添加界面");
                        openPackage();
                        firstLaunch = false;
                    }
                    break;
                }
                case 3://图片处理完成
                    Logger.info(TAG, "图片处理完成");
                    dismissDialogSafely(PhotoActivity.this, loadingDialog);
                    break;
                case 11://处理进度条
                    Logger.debug(TAG, "还原进度：" + msg.arg1);
                    // arg1 is the position on the horizontal bar whose maximum the restore click
                    // set to the number of selected photos.
                    progressDialog.setProgress(msg.arg1);
                    break;
                case 6://处理任务完成
                    // Sent by RestorePhotoTask and by the back-key cancel. Both dialogs close and
                    // progress returns to 0, so the next restore starts from an empty bar before
                    // the list reloads.
                    Logger.info(TAG, "还原完成");
                    Logger.info(TAG, "刷新界面");
                    dismissDialogSafely(PhotoActivity.this, loadingDialog);
                    progressDialog.setProgress(0);
                    dismissDialogSafely(PhotoActivity.this, progressDialog);
                    // 刷新当前文件夹
                    firstLaunch = false;
                    loadPhotos();
                    break;

                case 8: //删除单张图片
                    Logger.info(TAG, "删除");
                    // The path arrives in the message Bundle under "photoDeletePath"; the
                    // SingleDeleteTask gets the repository and this handler and runs on its own
                    // thread.
                    String deletePath = msg.getData().getString("photoDeletePath");
                    loadingDialog.setMessage(getResources().getString(R.string.Loading));
                    loadingDialog.show();
                    singleDeleteTask = new SingleDeleteTask(photoManager, handler, deletePath);
                    new Thread(singleDeleteTask).start();
                    break;

                case 7://处理删除完成
                    Logger.info(TAG, "删除完成");
                    Logger.info(TAG, "刷新界面");
                    // Same reload path as message 6, but only the loading dialog is open here.
                    dismissDialogSafely(PhotoActivity.this, loadingDialog);
                    firstLaunch = false;
                    loadPhotos();
                    break;

                case 100:
                    // Posted 2000 ms after the first back press on the progress dialog; once the
                    // flag is cleared, the next press only warns again.
                    restoreExitPending = false;
                    break;

                case 4://更新底部按钮
                    Logger.info(TAG, "选中图片，更新底部按钮");
                    selectedPositions.clear();
                    // Example: with 10 photos, 10 selected show the all-selected icon, 3 selected
                    // show the unselected icon with the tabs lit, and 0 selected reset the tabs
                    // and the count.
                    selectedPositions = photoAdapter.getSelectItems();
                    if (selectedPositions.size() > 0) {
                        SelectCountUtils.showSelectCount(PhotoActivity.this, selectedPositions.size(), countText);
                        // 更新标签栏
                        refreshTabs(1);
                        // 判断是否全选
                        if (selectedPositions.size() == photoPaths.size()) {
                            selectAllButton.setImageResource(R.drawable.photo_all_selected);
                            allSelected = true;
                        } else {
                            selectAllButton.setImageResource(R.drawable.photo_all_unselected);
                            allSelected = false;
                        }
                    } else {
                        selectAllButton.setImageResource(R.drawable.photo_all_unselected);
                        allSelected = false;
                        refreshTabs(0);
                    }
                    break;
                case 5: {
                    // 获取页面传値
                    Bundle bundle = msg.getData();
                    // Restores the single photo whose path arrives under "photoPath";
                    // RestorePhotoTask sends 6 when done, which closes loadingDialog and reloads.
                    String photoPath = bundle.getString("photoPath");
                    // 执行还原
                    loadingDialog.setMessage(getResources().getString(R.string.Loading));
                    loadingDialog.show();
                    new RestorePhotoTask(photoPath).start();
                    break;
                }
                case 9:
                    // Sticky, so a subscriber that registers later still receives the current path
                    // list.
                    EventBus.getDefault().postSticky(photoPaths);
                    break;
            }
        }
    };

    public TextView countText, leftCountText, rightCountText;
    /**
     * Mirrors the select-all icon: toggled by the select_all click, recomputed on message 4 and
     * reset by exitEditMode.
     */
    public boolean allSelected = false;

    /**
     * Shared by the toolbar views that initView wires up; it dispatches on the view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.photo_add_button:// 添加图片
                    Logger.info(TAG, "添加新图片");
                    photoAdapter.clearSelect();
                    openPackage();
                    break;
                case R.id.edit_button: {// 进入编辑相册
                    Logger.info(TAG, "进入编辑模式");
                    enterEditMode();
                    break;
                }
                case R.id.select_all:// 全选/全不选
                    // Toggle: one tap selects every path through the adapter, the next tap clears
                    // them, and the adapter redraws each time.
                    if (!allSelected) {
                        selectAllButton.setImageResource(R.drawable.photo_all_selected);
                        photoAdapter.setAllSetlect(photoPaths);
                        photoAdapter.notifyDataSetChanged();
                        allSelected = true;
                    } else {
                        selectAllButton.setImageResource(R.drawable.photo_all_unselected);
                        photoAdapter.setAllUnselect(photoPaths);
                        photoAdapter.notifyDataSetChanged();
                        allSelected = false;
                    }
                    break;
                case R.id.cancel_button:// 取消-退出编辑模式
                    Logger.info(TAG, "取消-退出编辑模式");
                    exitEditMode();
                    break;
                case R.id.restore_button:// 恢复选中的图片
                    Logger.debug(TAG, "恢复");
                    restorePaths.clear();
                    restorePaths = photoAdapter.getSelectImages();
                    Logger.debug(TAG, "恢复数目：" + restorePaths.size());
                    // The bar maximum equals the selection count, so 4 selected photos give a bar
                    // from 0 to 4 that message 11 moves. The task is kept in restoreTask so that
                    // the dialog's back key can stop it.
                    progressDialog.setMax(restorePaths.size());
                    progressDialog.show();
                    restoreTask = new RestoreTask(photoManager, handler, restorePaths);
                    new Thread(restoreTask).start();
                    break;
                case R.id.delete_button: { // 删除
                    Logger.debug(TAG, "删除");
                    // Asks for confirmation in a BottomDialog first; only a click on
                    // delete_sure_pictures starts the PackageTask on the current selection.
                    BottomDialog.ConfirmDialogBuilder builder = new BottomDialog.ConfirmDialogBuilder(PhotoActivity.this);
                    builder.setType(6);
                    builder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.delete_sure_pictures) {
                                loadingDialog.setMessage(getResources().getString(R.string.package_due_tips));
                                loadingDialog.show();
                                restorePaths = photoAdapter.getSelectImages();
                                deleteTask = new PackageTask(photoManager, handler, restorePaths);
                                new Thread(deleteTask).start();
                            }
                            // Runs for any button in the dialog, so cancelling also closes it.
                            actionDialog.dismiss();
                        }
                    });
                    actionDialog = builder.create();
                    actionDialog.show();
                    break;
                }
            }
        }
    };

    /**
     * True between enterEditMode and exitEditMode; while it is set, both the title-bar back and
     * the back key leave edit mode instead of finishing.
     */
    public boolean editMode = false;

    /**
     * Looks up each view and wires it to clickListener, opening in normal mode with the edit
     * toolbar hidden. The title falls back to the generic photo string when no folder was passed.
     */
    public final void initView() {
        Logger.info(TAG, "photo activity");
        if (packageInfo == null) {
            setTitleText(getResources().getString(R.string.photo));
        } else {
            setTitleText(packageInfo.getFolderName());
        }
        // Same rule as onKeyDown: leave edit mode first, finish only when not editing.
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    exitEditMode();
                } else {
                    finish();
                }
            }
        });

        selectAllButton = findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(clickListener);
        normalToolbar = findViewById(R.id.normal_toolbar);
        normalToolbar.setVisibility(View.VISIBLE);
        photoGrid = findViewById(R.id.photo_grid);
        emptyLayout = findViewById(R.id.empty_layout);
        editToolbar = findViewById(R.id.edit_tabs);
        editToolbar.setVisibility(View.GONE);
        addLayout = findViewById(R.id.photo_add_button);
        addLayout.setOnClickListener(clickListener);
        editLayout = findViewById(R.id.edit_button);
        editLayout.setOnClickListener(clickListener);
        headerIcon = findViewById(R.id.add_a_new_picture);
        selectIcon = findViewById(R.id.select);
        Logger.info(TAG, "photoactivity initview end");
        // 创建适配器
        photoAdapter = new EncyPhotoAdapter(this, photoPaths, photoGrid, handler, screenWidth);
        // The adapter holds the grid and the handler, and the selection it keeps is what message 4
        // and the restore and delete clicks read.
        photoGrid.setAdapter(photoAdapter);

        // refreshTabs and the count display use the views found from here on, so refreshTabs must
        // not run before initView ends.
        cancelLayout = findViewById(R.id.cancel_button);
        cancelLayout.setOnClickListener(clickListener);
        restoreLayout = findViewById(R.id.restore_button);
        restoreLayout.setOnClickListener(clickListener);
        deleteButton = findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(clickListener);
        countText = findViewById(R.id.photo_text);
        leftCountText = findViewById(R.id.left_text);
        rightCountText = findViewById(R.id.right_text);
        leftTab = findViewById(R.id.left_bar);
        rightTab = findViewById(R.id.right_bar);
    }

    /**
     * Passes the same folder id that loadPhotos queries, or 0 when there is no folder.
     */
    public final void openPackage() {
        final Intent intent = new Intent(PhotoActivity.this, PhotoPackageActivity.class);
        intent.putExtra("packageId", packageInfo != null ? packageInfo.getId() : 0);
        startActivity(intent);
    }

    /**
     * sign 1 paints both tab bars as selected and any other value paints them unselected; only 0
     * also resets the count text to zero. Message 4 passes 1 while at least one photo is selected.
     */
    public final void refreshTabs(int sign) {
        leftTab.setBackgroundResource(sign == 1 ? R.drawable.left_bar_selected : R.drawable.left_bar_unselected);
        rightTab.setBackgroundResource(sign == 1 ? R.drawable.right_bar_selected : R.drawable.right_bar_unselected);
        SelectCountUtils.updateLabels(PhotoActivity.this, sign, leftCountText, rightCountText);
        if (sign == 0) {
            //render count zero
            SelectCountUtils.showSelectCount(PhotoActivity.this, 0, countText);
        }
    }

    /**
     * Two-press guard for cancelling a restore: the first back press on the progress dialog sets
     * it and message 100 clears it.
     */
    public boolean restoreExitPending;

    /**
     * Single-photo restore run as an AsyncDatabaseTask. The database it receives is wrapped in a
     * new ImageDao, and message 6 is sent only after restorePhoto returns, so the reload sees the
     * finished restore.
     */
    public class RestorePhotoTask extends AsyncDatabaseTask {
        public String photoPath;

        public RestorePhotoTask(String photoPath) {
            super(true);
            this.photoPath = photoPath;
        }

        @Override
        public void onDatabase(SQLiteDatabase db) {
            photoManager.restorePhoto(photoPath, new ImageDao(db));
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = AdUtils.getScreenWidth(this);
        applyStatusBar(false);
        // packageInfo, screenWidth and both dialogs must exist before initView, which sets the title
        // from the package and builds the adapter with the screen width.
        packageInfo = (ImageBean) getIntent().getSerializableExtra("PackageObject");
        photoManager = new ImageRepository(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.Loading));
        // Horizontal style so that message 11 can show a count. It is not cancelable, so the back
        // key goes to keyListener instead of closing the dialog.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(keyListener);
        // 初始化控件
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.photo_activity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only in edit mode; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            exitEditMode();
            return true;
        }
        Logger.info(TAG, "按下返回键");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so the grid reloads each time, for example after
        // PhotoPackageActivity closes.
        super.onResume();
        AppState.isActive = true;
        AppState.count = 0;
        // 判断是否第一次进入
        if (UserInfoPrefs.isFirstPhotoUse(PhotoActivity.this)) {
            // The flag is marked before the notice appears, so the notice shows only once even if
            // dismissed without the button; no load happens on this pass.
            UserInfoPrefs.markFirstPhotoUsed(PhotoActivity.this);
            new AlertDialog.Builder(PhotoActivity.this).setMessage(getResources().getString(R.string.is_first_photo)).
                    setPositiveButton(getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing firstLaunch here keeps a later empty-folder message 2 from
                            // opening the package screen a second time.
                            firstLaunch = false;
                            Logger.info(TAG, "直接进入photo添加界面");
                            openPackage();
                        }
                    }).show();
        } else {
            // 加载图片
            loadPhotos();
        }
    }

    /**
     * Switches to the edit toolbar, prompt title and banner, and clears any earlier selection
     * before the adapter redraws with selection enabled.
     */
    public void enterEditMode() {
        Logger.info(TAG, "进入编辑模式");
        editMode = true;
        selectIcon.setBackgroundResource(R.drawable.empty_btn_bg);
        normalToolbar.setVisibility(View.GONE);
        editToolbar.setVisibility(View.VISIBLE);
        setTitleText(getResources().getString(R.string.select_item_prompts));
        refreshTabs(0);
        showBanner();
        photoAdapter.setEdit(true);
        photoAdapter.clearSelect();
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Reverse of enterEditMode that also resets the select-all icon and allSelected. Messages 1
     * and 2 call it, so every reload lands in normal mode.
     */
    public void exitEditMode() {
        Logger.info(TAG, "退出编辑模式");
        editMode = false;
        selectIcon.setBackgroundResource(R.drawable.select_btn_bg);
        hideBanner();
        normalToolbar.setVisibility(View.VISIBLE);
        editToolbar.setVisibility(View.GONE);
        // 显示标题
        if (packageInfo == null) {
            setTitleText(getResources().getString(R.string.photo));
        } else {
            setTitleText(packageInfo.getFolderName());
        }
        refreshTabs(0);
        photoAdapter.setEdit(false);
        photoAdapter.clearSelect();
        selectAllButton.setImageResource(R.drawable.photo_all_unselected);
        allSelected = false;
        photoAdapter.notifyDataSetChanged();
    }

    public ProgressDialog progressDialog;
    /**
     * Guards the restore progress dialog. The first back press warns and arms restoreExitPending
     * for 2 seconds; a second press within that window stops the RestoreTask, closes the dialog
     * and sends 6. Presses at 0 s and 1.5 s cancel, while presses at 0 s and 2.5 s only warn
     * twice.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!restoreExitPending) {
                        restoreExitPending = true;
                        Toast.makeText(PhotoActivity.this, getString(R.string.restore_exit_warning), Toast.LENGTH_SHORT).show();
                        // 2秒后重置退出标记
                        handler.sendEmptyMessageDelayed(100, 2000);
                    } else if (restoreTask != null) {
                        Logger.info(TAG, "终止恢复操作----------------");
                        restoreTask.stop();
                        dismissDialogSafely(PhotoActivity.this, progressDialog);
                        handler.sendEmptyMessage(6);
                    }
                }
            }
            // Returning false leaves the key to the dialog's own handling, which does not cancel
            // it because it is not cancelable.
            return false;
        }
    };


	/**
	 * Queries the paths for the folder id, or 0 with no folder. A null result becomes an empty
	 * list, so the handler gets message 1 when there is at least one path and message 2 otherwise.
	 */
	public final void loadPhotos() {
		DatabaseManager.getInstance().execute(new DatabaseCallback() {
			@Override
			public void onDatabase(SQLiteDatabase db) {
				// 获取照片
				photoPaths = (ArrayList<String>) new ImageDao(db).getImagePaths(packageInfo != null ? packageInfo.getId() : 0);
				if (photoPaths == null) {
					photoPaths = new ArrayList<String>();
				}
				if (photoPaths.size() > 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}, false);
	}
}
