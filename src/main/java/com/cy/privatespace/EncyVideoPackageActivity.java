/*
 * Lists the video packages stored in the app's database and lets the user create, rename, delete
 * and restore them, with an edit mode for selecting several rows. Database and file work runs in
 * helper tasks or plain threads that report back by posting numbered messages to one Handler,
 * whose switch is where dialogs are closed and the list is reloaded. Loading goes from
 * loadVideoPackages to message 1 or 2 and then to showVideoList, which hands the new list to the
 * adapter and always leaves edit mode. Naming goes through PackageNameDialogActivity and returns
 * in onActivityResult, which starts the add or rename task whose result message closes the loop.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.cy.privatespace.adapter.EncyVideoGroupAdapter;
import com.cy.privatespace.entity.PackageObject;
import com.cy.privatespace.entity.VideoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil;
import unnamed.Logger;
import unnamed.AppState;
import unnamed.DatabaseManager;
import unnamed.BottomDialog;
import unnamed.DatabaseCallback;
import unnamed.AsyncDatabaseTask;
import unnamed.PackageDao;
import unnamed.SingleDeleteTask;
import unnamed.RestoreVideosTask;
import unnamed.VideoDao;
import unnamed.BatchDeleteTask;
import unnamed.StorageHelper;
import unnamed.SelectCountUtils;

public class EncyVideoPackageActivity extends RootActivity {
    public LinearLayout normalToolbar, editBar, restoreButton, addFolderButton, editButton;
    public RelativeLayout moreButton;
    public LinearLayout cancelButton;
    public ImageView titleIcon, selectAllButton;
    public ImageView headerIcon, bottomLeftIcon, bottomRightIcon;
    public ListView listView;
    /**
     * Replaced wholesale by loadVideoPackages rather than changed in place, so the adapter only
     * sees the new list once showVideoList passes it through setData; also compared with the
     * selected count and used to pick the last entry after a create.
     */
    public List<VideoBean> videoList = new ArrayList<>();
    public EncyVideoGroupAdapter adapter;
    public final static String TAG = "EncyVideoPackageActivity";
    /**
     * Positions last reported by adapter.getSelectItems(); only its size is used, to drive the
     * count label and the select-all icon.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Videos handed to the batch delete or restore task; fetched again from the adapter each time
     * one of those actions starts.
     */
    public List<VideoBean> selectItems = new ArrayList<>();
    public BottomDialog actionDialog;
    public TextView topLabel, bottomLeftLabel, selectedCountText;
    public ProgressDialog progressDialog;
    public SingleDeleteTask singleDeleteTask;
    public BatchDeleteTask batchDeleteTask;
    public ProgressDialog busyDialog;
    /**
     * True for two seconds after the first back press on busyDialog; a second press while it is
     * set stops the restore.
     */
    public boolean exitPending;
    public StorageHelper storageHelper;
    public RestoreVideosTask restoreTask;
    /**
     * Set when a package has just been created, so the next message 1 opens it in VideoActivity;
     * cleared as soon as it is used.
     */
    public boolean openAfterCreate;
    /**
     * Set in onActivityResult so the onResume that follows the name dialog does not start a second
     * reload while the add or rename task is still running.
     */
    public boolean skipResume = false;
    /**
     * Mirrors the select-all icon; the select-all button toggles on it and updateSelection resets
     * it from the real selection count.
     */
    public boolean allSelected = false;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted 2000 ms after the first back press on busyDialog; ends the window in
                // which a second press cancels the restore.
                case 100:
                    exitPending = false;
                    break;
                // Packages found: the list is shown and, if a package was just created, the last
                // entry of the fresh list is opened.
                case 1:
                    showVideoList(true);
                    if (openAfterCreate) {
                        openAfterCreate = false;
                        Intent intent = new Intent(EncyVideoPackageActivity.this, VideoActivity.class);
                        // Cast because putExtra needs a Serializable; loadVideoPackages sends 1
                        // only when its list is non-empty, so get(size-1) has an entry.
                        intent.putExtra("PackageObject", (Serializable) videoList.get(videoList.size()-1));
                        startActivity(intent);
                    }
                    break;
                case 2:
                    showVideoList(false);
                    break;
                // Selection changed in the adapter; refreshes the count, the select-all icon and
                // the bottom bar.
                case 4:
                    updateSelection();
                    break;
                // Deletes the package whose id arrives in the "DeleteId" extra on a plain Thread,
                // with the progress dialog shown; cases 7 and 8 are where it is closed again.
                case 1111:
                    Logger.debug(TAG, "删除");
                    int videoId = msg.getData().getInt("DeleteId");
                    progressDialog.setMessage(getResources().getString(R.string.ency_file_deleting));
                    progressDialog.show();
                    singleDeleteTask = new SingleDeleteTask(storageHelper, handler, videoId);
                    new Thread(singleDeleteTask).start();
                    break;
                // Delete finished; reloading removes the deleted rows and, through showVideoList,
                // also leaves edit mode.
                case 7:
                    Logger.debug(TAG, "删除完成");
                    Logger.debug(TAG, "刷新界面");
                    dismissDialogSafely(EncyVideoPackageActivity.this, progressDialog);
                    loadVideoPackages();
                    break;
                case 8:
                    Logger.debug(TAG, "删除失败");
                    dismissDialogSafely(EncyVideoPackageActivity.this, progressDialog);
                    ToastUtil.show(EncyVideoPackageActivity.this, R.string.ency_DELETE_ERROR);
                    loadVideoPackages();
                    break;
                // Opens the name dialog in rename mode, prefilled with the current name, so its
                // result returns through onActivityResult carrying the same id.
                case 9:
                    int nameChangeId = msg.getData().getInt("packageId");
                    String nameOld = msg.getData().getString("packageName");
                    showPackageNameDialog(false, getString(R.string.ency_change_name), nameOld, nameChangeId);
                    break;
                // Sent by RenamePackageTask when renamePackage returns true.
                case 10:
                    Logger.debug(TAG, "重命名成功");
                    dismissDialogSafely(EncyVideoPackageActivity.this, progressDialog);
                    ToastUtil.show(EncyVideoPackageActivity.this, R.string.ency_OK);
                    loadVideoPackages();
                    break;
                // Rename failed: the dialog is reopened for the same id with an empty name so the
                // user can try again.
                case 3333:
                    Logger.debug(TAG, "重命名失败");
                    int retryId = msg.getData().getInt("packageId");
                    dismissDialogSafely(EncyVideoPackageActivity.this, progressDialog);
                    ToastUtil.show(EncyVideoPackageActivity.this, R.string.ency_one_video_rename_error);
                    showPackageNameDialog(false, getString(R.string.ency_change_name), "", retryId);
                    break;
                // Restores the whole package whose id is in "packageId" through RestoreTask, which
                // answers with message 6.
                case 5:
                    int restoreId = msg.getData().getInt("packageId");
                    progressDialog.setMessage(getResources().getString(R.string.ency_file_deleting));
                    progressDialog.show();
                    new RestoreTask(restoreId).start();
                    break;
                // Shared end of both restore paths, since RestoreTask and the back-key cancel both
                // send 6; both dialogs close and progress is reset to 0 so the next restore starts
                // with an empty bar.
                case 6:
                    Logger.debug(TAG, "还原完成");
                    Logger.debug(TAG, "刷新界面");
                    dismissDialogSafely(EncyVideoPackageActivity.this, progressDialog);
                    busyDialog.setProgress(0);
                    dismissDialogSafely(EncyVideoPackageActivity.this, busyDialog);
                    loadVideoPackages();
                    break;
                // Progress step for busyDialog: arg1 is read against the max set to the number of
                // selected videos, so with 4 selected and arg1 of 2 the bar shows 2 of 4.
                case 11:
                    Logger.info(TAG, "还原进度：" + msg.arg1);
                    busyDialog.setProgress(msg.arg1);
                    break;
                case 2222:
                    Logger.debug(TAG, "恢复失败");
                    dismissDialogSafely(EncyVideoPackageActivity.this, progressDialog);
                    busyDialog.setProgress(0);
                    dismissDialogSafely(EncyVideoPackageActivity.this, busyDialog);
                    ToastUtil.show(EncyVideoPackageActivity.this, R.string.ency_restore_error);
                    loadVideoPackages();
                    break;
                // Result of AddPackageTask: the progress dialog opened in onActivityResult is
                // closed before onPackageOpResult decides what to show next.
                case 20:
                    dismissDialogSafely(EncyVideoPackageActivity.this, progressDialog);
                    int result = msg.getData().getInt("result");
                    int packageId = msg.getData().getInt("packageId");
                    String packageName = msg.getData().getString("name");
                    onPackageOpResult(result, packageId, packageName);
                    break;
                // Only closes the progress dialog; unlike the other completion cases it does not
                // reload the list.
                case 3:
                    Logger.debug(TAG, "图片处理完成");
                    dismissDialogSafely(EncyVideoPackageActivity.this, progressDialog);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_ency_video;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBanner();
        storageHelper = new StorageHelper(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.ency_loading));
        busyDialog = new ProgressDialog(this);
        busyDialog.setMessage(getResources().getString(R.string.ency_file_deleting));
        // Horizontal style shows the count-based progress fed by message 11; being non-cancelable,
        // back does not close it, and presses go to busyDialogKeyListener instead.
        busyDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        busyDialog.setCancelable(false);
        busyDialog.setOnKeyListener(busyDialogKeyListener);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // In edit mode back only leaves edit mode and is consumed; otherwise it is passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            exitEditMode();
            result = true;
        } else {
            Logger.debug(TAG, "按下返回键");
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips exactly one resume after the name dialog returns; every other resume reloads the
        // list.
        if (skipResume) {
            skipResume = false;
        } else reloadVideos();
    }

    /**
     * Resets the shared AppState refresh values and then reloads; used on resume and after a
     * package is created.
     */
    public final void reloadVideos() {
        AppState.refreshFlag = true;
        AppState.refreshIndex = 0;
        loadVideoPackages();
    }

    /**
     * 获取要显示的标题
     */
    public String getTitleString() {
        return getResources().getString(R.string.ency_video);
    }

    public void initView() {
        Logger.debug(TAG, "photo activity");
        setTitleText(getTitleString());
        // The title-bar back button mirrors onKeyDown: leave edit mode first, and finish only from
        // normal mode.
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    exitEditMode();
                } else finish();
            }
        });
        selectAllButton = findViewById(R.id.ency_select_all_btn);
        selectAllButton.setOnClickListener(clickListener);
        normalToolbar = findViewById(R.id.ency_normal);
        normalToolbar.setVisibility(View.VISIBLE);
        listView = findViewById(R.id.ency_video_list);
        editBar = findViewById(R.id.ency_video_bottom);
        moreButton = this.findViewById(R.id.ency_edit_more);
        moreButton.setOnClickListener(clickListener);
        cancelButton = this.findViewById(R.id.ency_cancel);
        cancelButton.setOnClickListener(clickListener);
        topLabel = this.findViewById(R.id.ency_top_label);
        bottomLeftLabel = this.findViewById(R.id.ency_bottom_left_label);
        editBar.setVisibility(View.GONE);
        addFolderButton = this.findViewById(R.id.ency_add_folder);
        titleIcon = this.findViewById(R.id.ency_title_icon);
        titleIcon.setBackgroundResource(R.drawable.ency_arrow_right);
        editButton = this.findViewById(R.id.ency_edit);
        editButton.setOnClickListener(clickListener);
        headerIcon = this.findViewById(R.id.ency_header_icon);
        addFolderButton.setOnClickListener(clickListener);

        // The adapter receives the same Handler, so messages it posts land in the switch above.
        adapter = new EncyVideoGroupAdapter(this, videoList, listView, handler);
        listView.setAdapter(adapter);
        Logger.debug(TAG, "EncyPhotoPackageActivity initview end");
        bottomLeftIcon = this.findViewById(R.id.ency_drawable_left);
        selectedCountText = this.findViewById(R.id.ency_bottom_right_label);
        restoreButton = this.findViewById(R.id.ency_restore);
        restoreButton.setOnClickListener(clickListener);
        bottomRightIcon = this.findViewById(R.id.ency_drawable_right);
    }

    /**
     * Whether rows show selection controls; set only by enterEditMode and exitEditMode, and
     * checked by both back paths.
     */
    public boolean editMode = false;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ency_select_all_btn:
                    // Selects or clears every row in videoList at once; allSelected picks the
                    // direction, and updateSelection also sets it when all rows are picked one by
                    // one.
                    if (!allSelected) {
                        selectAllButton.setImageResource(R.drawable.ency_all_selected);
                        adapter.setAllSetlect(videoList);
                        adapter.notifyDataSetChanged();
                        allSelected = true;
                    } else {
                        selectAllButton.setImageResource(R.drawable.ency_all_unselected);
                        adapter.setAllUnselect(videoList);
                        adapter.notifyDataSetChanged();
                        allSelected = false;
                    }
                    break;
                case R.id.ency_edit:
                    Logger.debug(TAG, "进入编辑模式");
                    enterEditMode();
                    break;
                case R.id.ency_edit_more:
                    // Confirmation sheet for batch delete; only the confirm button starts
                    // the delete, and any button closes the sheet.
                    BottomDialog.ConfirmDialogBuilder builder = new BottomDialog.ConfirmDialogBuilder(EncyVideoPackageActivity.this);
                    builder.setType(5);
                    builder.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // selectItems is fetched only on confirm, so the delete uses the
                            // selection at that moment; the batch task runs on a plain Thread
                            // while progressDialog shows.
                            if (v.getId() == R.id.tv_confirm) {
                                progressDialog.setMessage(getResources().getString(R.string.ency_deleting));
                                progressDialog.show();
                                selectItems = adapter.getSelectVideos();
                                batchDeleteTask = new BatchDeleteTask(storageHelper, handler, selectItems);
                                new Thread(batchDeleteTask).start();
                            }
                            // Runs for every button in the sheet, confirm included.
                            actionDialog.dismiss();
                         }
                    });

                    actionDialog = builder.create();
                    actionDialog.show();
                    Logger.info(TAG, "删除");
                    break;
                case R.id.ency_cancel:
                    Logger.debug(TAG, "取消-退出编辑模式");
                    exitEditMode();
                    break;
                case R.id.ency_restore:
                    Logger.debug(TAG, "恢复");
                    // clear() empties the previous list object before the field is pointed at the
                    // adapter's current selection.
                    selectItems.clear();
                    selectItems = adapter.getSelectVideos();
                    Logger.debug(TAG, "恢复数目：" + selectItems.size());
                    // Max is the number of videos to restore, so message 11's arg1 reads as done
                    // out of that total.
                    busyDialog.setMax(selectItems.size());
                    busyDialog.show();
                    restoreTask = new RestoreVideosTask(storageHelper, handler, selectItems);
                    new Thread(restoreTask).start();
                    break;
                // Selection is cleared before creating a folder, and id 0 is passed because a new
                // package has no id yet.
                case R.id.ency_add_folder:
                    Logger.debug(TAG, "添加新文件夹");
                    adapter.clearSelect();
                    showPackageNameDialog(true, getString(R.string.ency_package_add), "", 0);
                    break;
                default:
                    break;
            }
        }
    };

    public DialogInterface.OnKeyListener busyDialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                // Two-press cancel: the first press only arms exitPending and posts 100, which
                // disarms it after 2000 ms.
                if (!exitPending) {
                    exitPending = true;
                    ToastUtil.show(EncyVideoPackageActivity.this, R.string.ency_click_again_stop_operation);
                    handler.sendEmptyMessageDelayed(100, 2000);
                } else {
                    // Only a running restore can be stopped; with restoreTask null the second
                    // press does nothing. Otherwise the dialog closes and 6 is sent so the list
                    // reloads as after a finished restore.
                    if (restoreTask!=null) {
                        Logger.debug(TAG, "终止恢复操作----------------");
                        restoreTask.cancel();
                        dismissDialogSafely(EncyVideoPackageActivity.this, busyDialog);
                        handler.sendEmptyMessage(6);
                    }
                }
            }
            // Returns false so the key is not consumed; because busyDialog is not cancelable, back
            // still does not close it.
            return false;
        }
    };

    /**
     * Restores a whole package by id through storageHelper, using a VideoDao on the given
     * database, then sends 6 whatever restorePackage did.
     */
    public class RestoreTask extends AsyncDatabaseTask {
        public int packageId;

        public RestoreTask(int packageId) {
            super(true);
            this.packageId = packageId;
        }

        @Override
        public void onDatabase(SQLiteDatabase db) {
            storageHelper.restorePackage(packageId, new VideoDao(db));
            handler.sendEmptyMessage(6);
        }
    }

    /**
     * Creates a package with the typed name unless findPackage already finds one, then reports the
     * outcome and the package id through message 20.
     */
    public class AddPackageTask extends AsyncDatabaseTask {
        public String packageName;

        public AddPackageTask(String packageName) {
            super(true);
            this.packageName = packageName;
        }

        @Override
        public void onDatabase(SQLiteDatabase db) {
            PackageDao packageDao = new PackageDao(db);
            PackageObject packageObject = packageDao.findPackage(packageName, 2);
            // 21：插入后仍查不到，22：已存在，23：创建成功
            int result;
            // After the insert the package is looked up again, so the reported id comes from the
            // stored row rather than from newPackage.
            if (packageObject == null) {
                PackageObject newPackage = new PackageObject();
                newPackage.setName(packageName);
                newPackage.setTime(System.currentTimeMillis());
                newPackage.setType("video");
                packageDao.insertPackage(newPackage);
                packageObject = packageDao.findPackage(packageName, 2);
                if (packageObject == null) result = 21;
                else result = 23;
            } else result = 22;
            Message msg = handler.obtainMessage();
            msg.what = 20;
            Bundle data = new Bundle();
            data.putInt("result", result);
            // When no row is found (code 21), 0 is sent as packageId.
            data.putInt("packageId", packageObject != null ? packageObject.getId() : 0);
            data.putString("name", packageName);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * Renames through storageHelper and sends 10 when it returns true, 3333 otherwise, carrying
     * the id so a failed rename can be retried on the same package.
     */
    public class RenamePackageTask extends AsyncDatabaseTask {
        public int packageId;
        public String newName;

        public RenamePackageTask(int id, String name) {
            super(true);
            packageId = id;
            this.newName = name;
        }

        @Override
        public void onDatabase(SQLiteDatabase db) {
            boolean ok = storageHelper.renamePackage(packageId, newName, new PackageDao(db));
            Message msg = handler.obtainMessage();
            msg.what = ok ? 10 : 3333;
            Bundle data = new Bundle();
            data.putInt("packageId", packageId);
            data.putString("name", newName);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * Handles the name dialog started by showPackageNameDialog; request code 1111 and the extra
     * keys match the ones put there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            // onActivityResult runs before onResume, so this flag makes that resume skip its
            // reload.
            skipResume = true;
            // A missing "newBo" extra falls back to add mode, and a missing id falls back to 0.
            boolean newMode = data.getBooleanExtra("newBo", true);
            String name = data.getStringExtra("content");
            int id = data.getIntExtra("changeNameId", 0);
            // The progress dialog shown after start() still comes before the dismiss in message
            // 20, because the task's result is queued on the Handler and handled only after this
            // method returns.
            if (newMode) {
                new AddPackageTask(name).start();
                progressDialog.setMessage(getResources().getString(R.string.ency_package_adding));
                progressDialog.show();
            } else {
                progressDialog.setMessage(getResources().getString(R.string.ency_changing_name));
                progressDialog.show();
                new RenamePackageTask(id, name).start();
            }
        }
    }

    /**
     * Acts on the codes from AddPackageTask, and any other code does nothing. 21 reopens the
     * dialog with the typed name so it can be sent again; 22 reopens it empty because that name is
     * taken.
     */
    public void onPackageOpResult(int result, int packId, String packName) {
        switch (result) {
            case 21:
                ToastUtil.show(this, R.string.ency_ERROR);
                showPackageNameDialog(true, getString(R.string.ency_package_add), packName, 0);
                break;
            case 22:
                ToastUtil.show(this, R.string.ency_one_package_add_name_exists);
                showPackageNameDialog(true, getString(R.string.ency_package_add), "", 0);
                break;
            // Marks the new package to be opened and reloads; handling message 1 then opens the
            // last entry of the fresh list.
            case 23:
                ToastUtil.show(this, R.string.ency_one_package_add_ok);
                openAfterCreate = true;
                reloadVideos();
                break;
        }
    }

    /**
     * Every add and rename goes through PackageNameDialogActivity; newMode, name and id travel as
     * extras and come back in the result intent that onActivityResult reads.
     */
    public final void showPackageNameDialog(boolean newMode, String title, String name, int id) {
        Intent intent = new Intent(this, PackageNameDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("newBo", newMode);
        intent.putExtra("content", name);
        intent.putExtra("changeNameId", id);
        this.startActivityForResult(intent, 1111);
    }


    /**
     * Swaps the normal toolbar for the edit bar, disables the bottom buttons with a count of 0,
     * and starts with no rows selected.
     */
    public void enterEditMode() {
        Logger.debug(TAG, "进入编辑模式");
        editMode = true;
        headerIcon.setBackgroundResource(R.drawable.ency_arrow_up);
        normalToolbar.setVisibility(View.GONE);
        editBar.setVisibility(View.VISIBLE);
        setTitleText(getResources().getString(R.string.ency_edit));
        updateBottomBar(0);
        showBanner();
        adapter.setEdit(true);
        adapter.clearSelect();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reverses enterEditMode and also clears the adapter selection, so any reload through
     * showVideoList drops the selection too.
     */
    public void exitEditMode() {
        Logger.debug(TAG, "退出编辑模式");
        editMode = false;
        headerIcon.setBackgroundResource(R.drawable.ency_arrow_right_active);
        hideBanner();
        normalToolbar.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.GONE);
        setTitleText(getTitleString());
        updateBottomBar(0);
        adapter.setEdit(false);
        adapter.clearSelect();
        adapter.notifyDataSetChanged();
    }

    /**
     * Recomputes from adapter.getSelectItems(): with rows selected it shows the count and enables
     * the buttons, marking select-all only when the count equals videoList's size. With 3 of 3
     * selected allSelected becomes true, with 2 of 3 it becomes false, and with none the bar
     * returns to state 0.
     */
    public final void updateSelection() {
        Logger.debug(TAG, "选中图片，更新底部按钮");
        selectedPositions.clear();
        selectedPositions = adapter.getSelectItems();
        if (selectedPositions.size() > 0) {
            SelectCountUtils.showSelectCount(this, selectedPositions.size(), selectedCountText);
            updateBottomBar(1);
            if (selectedPositions.size() == videoList.size()) {
                selectAllButton.setImageResource(R.drawable.ency_all_selected);
                allSelected = true;
            }else {
                selectAllButton.setImageResource(R.drawable.ency_all_unselected);
                allSelected = false;
            }
        } else {
            selectAllButton.setImageResource(R.drawable.ency_all_unselected);
            allSelected = false;
            updateBottomBar(0);
        }
    }

    /**
     * state 1 enables delete and restore; state 0 disables both and resets the shown count to 0.
     */
    public final void updateBottomBar(int state) {
        bottomLeftIcon.setBackgroundResource(state == 1 ? R.drawable.ency_delete_enabled : R.drawable.ency_delete_disable);
        bottomRightIcon.setBackgroundResource(state == 1 ? R.drawable.ency_restore_enabled : R.drawable.ency_restore_disable);
        SelectCountUtils.updateLabels(this, state, bottomLeftLabel, topLabel);
        if (state == 0) {
            SelectCountUtils.showSelectCount(this, 0, selectedCountText);
        }
    }

    /**
     * exist decides whether the list is visible and which header icon shows; either way the
     * adapter gets the freshly loaded list, edit mode is left and the loading dialog closes.
     */
    public final void showVideoList(boolean exist) {
        Logger.info(TAG, exist ? "scan_ok" : "scan no package");
        adapter.setData(videoList);
        Logger.info(TAG, "data notify");
        listView.setVisibility(exist ? View.VISIBLE : View.GONE);
        updateBottomBar(0);
        exitEditMode();
        headerIcon.setBackgroundResource(exist ? R.drawable.ency_arrow_right_active : R.drawable.ency_arrow_up);
        dismissDialogSafely(this, progressDialog);
    }

    /**
     * 加载视频包列表
     */
    public final void loadVideoPackages() {
        // Creates a default video package whenever hasPackageOfType reports none, before the list
        // is read.
        DatabaseManager.getInstance().execute(new DatabaseCallback() {
            @Override
            public void onDatabase(SQLiteDatabase db) {
                PackageDao packageDao = new PackageDao(db);
                if (!packageDao.hasPackageOfType("video")) {
                    packageDao.createPackage(getString(R.string.ency_default_video_package_name), "video");
                }
                // videoList is replaced on the callback's thread, and the UI only picks it up when
                // the Handler runs message 1 or 2.
                videoList = packageDao.getVideoPackages(EncyVideoPackageActivity.this);
                if (videoList.size() > 0) {
                    handler.sendEmptyMessage(1);
                } else handler.sendEmptyMessage(2);
            }
        }, true);
    }

}
