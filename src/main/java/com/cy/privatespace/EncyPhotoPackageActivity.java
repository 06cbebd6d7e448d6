/*
 * Shows the user's image packages (folders) from the database and lets the user create, rename,
 * restore or delete them. Background work runs on worker threads or database tasks, and each one
 * reports back through one main-thread Handler using integer message codes. The handler dismisses
 * the progress dialogs and usually calls loadPackages again. loadPackages replaces imageBeans and
 * posts message 1 or 2, and onScanFinished then hands the list to the adapter and leaves edit
 * mode. Edit mode hides the list header and shows the bottom bar, and the adapter's selection is
 * read back whenever message 4 arrives.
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

import com.cy.privatespace.adapter.EncyGroupAdapter;
import com.cy.privatespace.entity.ImageBean;
import com.cy.privatespace.entity.PackageObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppState;
import unnamed.AsyncDatabaseTask;
import unnamed.BatchDeleteRunnable;
import unnamed.BottomDialog;
import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.DeleteImageRunnable;
import unnamed.ImageDao;
import unnamed.ImageRepository;
import unnamed.Logger;
import unnamed.PackageDao;
import unnamed.RestoreRunnable;
import unnamed.SelectCountUtils;
import unnamed.ToastUtil;

/**
 * isEditable and getTitleText are overridable hooks: here the adapter is built non-editable and
 * the title is the photo string.
 */
public class EncyPhotoPackageActivity extends RootActivity {
    public static final String logTag = "EncyPhotoPackageActivity";

    public ImageView leftActionIcon;
    public TextView leftActionText;
    public ImageView rightActionIcon;
    public TextView rightActionText;

    public LinearLayout editButton;
    public LinearLayout addFolderButton;
    public ImageView headerIcon;

    public LinearLayout photoListLayout;
    public ListView groupListView;
    public ImageView selectAllIcon;
    /**
     * This list is replaced as a whole by loadPackages and pushed to the adapter in
     * onScanFinished; pendingOpen opens its last element, so the order returned by
     * getImagePackages matters.
     */
    public List<ImageBean> imageBeans = new ArrayList<>();
    public EncyGroupAdapter groupAdapter;
    public LinearLayout editBottomBar;

    public TextView selectedCountText;
    public RelativeLayout deleteButton;
    public LinearLayout cancelButton;
    public LinearLayout restoreButton;

    /**
     * The adapter's own list is assigned here in updateSelection, and only its size is read in
     * this class.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    public List<ImageBean> selectedImages = new ArrayList<>();
    /**
     * Set only after a successful create (result 23); the next load that finds data opens the last
     * loaded package and clears the flag.
     */
    public boolean pendingOpen;
    // EditMode
    public boolean editMode = false;
    public ImageView editModeIcon;
    public ProgressDialog progressDialog;
    /**
     * Mirrors the select-all icon; flipped by the select-all click and recomputed in
     * updateSelection and exitEditMode.
     */
    public boolean allSelected = false;
    public BottomDialog optionDialog;
    public BatchDeleteRunnable batchDeleteTask;
    public DeleteImageRunnable deleteTask;
    /**
     * Kept so that a double back press on the restore dialog can cancel a running restore.
     */
    public RestoreRunnable restoreTask;

    public ProgressDialog restoreProgressDialog;
    public ImageRepository imageRepository;
    /**
     * Set in onActivityResult, which Android calls before onResume, so the resume that follows the
     * name dialog does not reload while the create or rename task is still running; that task's
     * own result message reloads instead.
     */
    public boolean skipResume = false;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so every worker result below touches views safely on that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 1 and 2 load done with or without data, 10 and 3333 rename ok or failed, 20
            // create result, 100 back-press timeout, 1111 delete one, 11 restore progress, 6
            // restore done, 7 and 8 delete done or failed, 2222 restore failed, 4 selection
            // changed, 3 processing done, 9 rename request, 5 restore a whole package.
            switch (msg.what) {
                case 1: {
                    // is data
                    onScanFinished(true);
                    // Message 1 is only sent when imageBeans is non-empty, so get(size - 1) cannot
                    // go out of range here; the flag is cleared first so later reloads do not open
                    // PhotoActivity again.
                    if (pendingOpen) {
                        pendingOpen = false;
                        Intent intent = new Intent(EncyPhotoPackageActivity.this, PhotoActivity.class);
                        intent.putExtra("PackageObject", (Serializable) imageBeans.get(imageBeans.size() - 1));
                        startActivity(intent);
                    }
                }
                break;
                case 2: {
                    // no data
                    onScanFinished(false);
                }
                break;
                // Rename succeeded: reloads so the list shows the new name.
                case 10: {
                    Logger.info(logTag, "重命名成功");
                    dismissDialogSafely(EncyPhotoPackageActivity.this, progressDialog);
                    ToastUtil.show(EncyPhotoPackageActivity.this, R.string.change_succes);
                    loadPackages();
                }
                break;
                // Result of CreatePackageTask; the code in "result" picks the branch in
                // handleCreateResult.
                case 20: {
                    // create package result
                    dismissDialogSafely(EncyPhotoPackageActivity.this, progressDialog);
                    Bundle data = msg.getData();
                    int result = data.getInt("result");
                    int packageId = data.getInt("packageId");
                    String name = data.getString("name");
                    handleCreateResult(result, packageId, name);
                }
                break;
                // Posted 2000 ms after the first back press on the restore dialog; once it
                // arrives, the next press only warns again instead of cancelling.
                case 100:
                    backPressedOnce = false;
                    break;
                // Deletes one package id on a new thread, reusing the shared progressDialog with
                // the restoring message.
                case 1111: {
                    Logger.info(logTag, "删除");
                    Bundle bundle = msg.getData();
                    int deleteId = bundle.getInt("DeleteId");
                    progressDialog.setMessage(getResources().getString(R.string.restoring));
                    progressDialog.show();

                    deleteTask = new DeleteImageRunnable(imageRepository, handler, deleteId);
                    new Thread(deleteTask).start();
                }
                break;
                // arg1 is the count of processed images, measured against the max set to the
                // selection size when the restore starts.
                case 11: {
                    // 进度条
                    Logger.debug(logTag, "还原进度：" + msg.arg1);
                    restoreProgressDialog.setProgress(msg.arg1);
                }
                break;
                // Restore finished. The same code is also sent by the cancel path and by
                // RestorePackageTask. The bar is reset to 0 before it is dismissed, so the next
                // restore starts empty.
                case 6: {
                    // 完成
                    Logger.info(logTag, "还原完成");
                    // 刷新界面
                    Logger.info(logTag, "刷新界面");
                    dismissDialogSafely(EncyPhotoPackageActivity.this, progressDialog);
                    restoreProgressDialog.setProgress(0);
                    dismissDialogSafely(EncyPhotoPackageActivity.this, restoreProgressDialog);
                    loadPackages();
                }
                break;
                // Delete finished: dismisses the dialog and reloads, which also leaves edit mode
                // through onScanFinished.
                case 7: {
                    Logger.info(logTag, "删除完成");
                    // 刷新界面
                    Logger.info(logTag, "刷新界面");
                    dismissDialogSafely(EncyPhotoPackageActivity.this, progressDialog);
                    loadPackages();
                }
                break;
                // Delete failed: still reloads, so the list reflects whatever part of the delete
                // did happen.
                case 8: {
                    Logger.info(logTag, "删除失败");
                    // 刷新界面
                    dismissDialogSafely(EncyPhotoPackageActivity.this, progressDialog);
                    ToastUtil.show(EncyPhotoPackageActivity.this, R.string.delete_error);
                    loadPackages();
                }
                break;
                // Restore failed: same cleanup as code 6, plus an error toast.
                case 2222: {
                    Logger.info(logTag, "恢复失败");
                    dismissDialogSafely(EncyPhotoPackageActivity.this, progressDialog);
                    restoreProgressDialog.setProgress(0);
                    dismissDialogSafely(EncyPhotoPackageActivity.this, restoreProgressDialog);
                    ToastUtil.show(EncyPhotoPackageActivity.this, R.string.jdfp_restore_error);
                    loadPackages();
                }
                break;
                // Rename failed: reopens the name dialog in rename mode for the same id with empty
                // content, so the user can retry.
                case 3333: {
                    Logger.info(logTag, "重命名失败");
                    Bundle bundle = msg.getData();
                    int packageId = bundle.getInt("packageId");
                    dismissDialogSafely(EncyPhotoPackageActivity.this, progressDialog);
                    ToastUtil.show(EncyPhotoPackageActivity.this, R.string.change_error);
                    openPackageNameDialog(false, getString(R.string.change_folder_title), "", packageId);
                }
                break;
                // Posted when the selection changes, so the count and bottom bar are read again
                // from the adapter.
                case 4:
                    updateSelection();
                    break;
                case 3:
                    Logger.info(logTag, "图片处理完成");
                    dismissDialogSafely(EncyPhotoPackageActivity.this, progressDialog);
                    break;
                // Opens the rename dialog prefilled with the package's current name; the dialog's
                // result comes back through onActivityResult.
                case 9:
                    Bundle bundle = msg.getData();
                    int packageId = bundle.getInt("packageId");
                    String packageName = bundle.getString("packageName");
                    openPackageNameDialog(false, getString(R.string.change_folder_title), packageName, packageId);
                    break;
                // Restores a whole package through a database task; that task always answers with
                // code 6, which dismisses this dialog.
                case 5:
                    int restoreId = msg.getData().getInt("packageId");
                    progressDialog.setMessage(getResources().getString(R.string.restoring));
                    progressDialog.show();

                    new RestorePackageTask(restoreId).start();
                    break;

            }
        }
    };
    /**
     * True between the first back press on the restore dialog and the delayed message 100.
     */
    public boolean backPressedOnce;

    /**
     * Reads the selection from the adapter and sets the count, bar and select-all state. With 3
     * packages, 3 selected gives the green icon and allSelected true, 2 selected gives the grey
     * icon, and 0 selected resets the bar to state 0.
     */
    public final void updateSelection() {
        Logger.info(logTag, "选中图片，更新底部按钮");
        selectedPositions.clear();
        selectedPositions = groupAdapter.getSelectItems();
        if (selectedPositions.size() > 0) {
            SelectCountUtils.showSelectCount(this, selectedPositions.size(), selectedCountText);
            updateBottomBar(1);
            // All are selected only when the count equals the number of loaded packages; this
            // assumes the adapter's positions are unique.
            if (selectedPositions.size() == imageBeans.size()) {
                selectAllIcon.setImageResource(R.drawable.select_all_green);
                allSelected = true;
            } else {
                selectAllIcon.setImageResource(R.drawable.select_all_no_green);
                allSelected = false;
            }
        } else {
            selectAllIcon.setImageResource(R.drawable.select_all_no_green);
            allSelected = false;
            updateBottomBar(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBar(false);
        imageRepository = new ImageRepository(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        restoreProgressDialog = new ProgressDialog(this);
        restoreProgressDialog.setMessage(getResources().getString(R.string.restoring));
        restoreProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        restoreProgressDialog.setCancelable(false);
        restoreProgressDialog.setOnKeyListener(progressKeyListener);
        initView();

    }

    /**
     * Double-back cancel for the restore dialog. A press at t=0 shows a toast and posts message
     * 100 at t=2000 ms. A second press before then cancels the restore, dismisses the dialog and
     * posts 6 so the list reloads.
     */
    public DialogInterface.OnKeyListener progressKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                    (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {

                if (!backPressedOnce) {
                    backPressedOnce = true;
                    ToastUtil.show(EncyPhotoPackageActivity.this, R.string.shutdown_restore);
                    handler.sendEmptyMessageDelayed(100, 2000);
                } else {
                    // If no restore was ever started, the second press does nothing beyond keeping
                    // the flag set.
                    if (restoreTask != null) {
                        Logger.info(logTag, "终止恢复操作----------------");
                        restoreTask.cancel();
                        dismissDialogSafely(EncyPhotoPackageActivity.this, restoreProgressDialog);
                        handler.sendEmptyMessage(6);
                    }
                }
            }
            // Returning false leaves the key event unconsumed; the dialog stays open because it
            // was made non-cancelable.
            return false;
        }
    };


    /**
     * Looks up the views and wires one shared clickListener to them. The adapter gets the same
     * imageBeans list and the handler, so it can post messages such as 4. Because leftActionIcon
     * and rightActionIcon are looked up last, updateBottomBar must not run before this method
     * finishes.
     */
    public void initView() {
        Logger.info(logTag, "photo activity");
        setTitleText(getTitleText());
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button leaves edit mode first and only finishes the activity
                // when not editing, matching onKeyDown.
                if (editMode) {
                    exitEditMode();
                } else {
                    finish();
                }
            }
        });

        selectAllIcon = findViewById(R.id.select_all_photo_icon);
        selectAllIcon.setOnClickListener(clickListener);

        photoListLayout = findViewById(R.id.photo_listview_layout);
        photoListLayout.setVisibility(View.VISIBLE);
        groupListView = findViewById(R.id.photo_listview);

        editBottomBar = findViewById(R.id.photo_edit_bottombar);
        deleteButton = findViewById(R.id.delete_items);
        deleteButton.setOnClickListener(clickListener);
        cancelButton = findViewById(R.id.cencel_action_layout);
        cancelButton.setOnClickListener(clickListener);


        // initialize right action text
        rightActionText = findViewById(R.id.ok_txt);
        leftActionText = findViewById(R.id.cencel_txt);
        // Edit mode starts off, so the bottom bar starts hidden.
        editBottomBar.setVisibility(View.GONE);

        addFolderButton = findViewById(R.id.add_folder_layout);
        headerIcon = findViewById(R.id.photo_bucket_header);
        headerIcon.setBackgroundResource(R.drawable.pc_pic_icon);
        editButton = findViewById(R.id.photo_edit_action_layout);
        editButton.setOnClickListener(clickListener);
        editModeIcon = findViewById(R.id.photo_edit_icon);
        addFolderButton.setOnClickListener(clickListener);
        groupAdapter = new EncyGroupAdapter(EncyPhotoPackageActivity.this, imageBeans, groupListView, handler, isEditable());
        groupListView.setAdapter(groupAdapter);
        Logger.info(logTag, "EncyPhotoPackageActivity initview end");

        leftActionIcon = findViewById(R.id.cencel);
        selectedCountText = findViewById(R.id.pictures_selected_count);
        restoreButton = findViewById(R.id.decrypt_items);
        restoreButton.setOnClickListener(clickListener);
        rightActionIcon = findViewById(R.id.decrypt_folder);
    }

    /**
     * Used from onResume and after a successful create; it sets two static flags before reloading.
     */
    public final void resetAndLoad() {
        BaseNeedReLoginActivity.skipNextCheck = true;
        AppState.state = 0;
        loadPackages();
    }

    /**
     * Makes sure at least one image package exists by creating a default one named by
     * jpg_folder_photo, then loads all image packages and posts 1 if any were found, or 2 if none.
     * imageBeans is replaced inside the callback and is read on the main thread only after that
     * message.
     */
    public final void loadPackages() {
        // update db
        DatabaseManager.getInstance().execute(new DatabaseCallback() {
            @Override
            public void onDatabase(SQLiteDatabase database) {
                PackageDao packageDao = new PackageDao(database);
                // The default package is created before the read, so an empty result here means
                // the insert or the read gave no rows.
                if (!packageDao.hasPackageOfType("image")) {
                    String name = getString(R.string.jpg_folder_photo);
                    packageDao.createPackage(name, "image");
                }
                imageBeans = packageDao.getImagePackages(EncyPhotoPackageActivity.this);
                if (imageBeans.size() > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }, true);
    }

    /**
     * Runs on the main thread for messages 1 and 2. It always leaves edit mode, so any reload
     * drops the current selection. On no data it hides the list.
     */
    public final void onScanFinished(boolean result) {
        String log = result ? "scan_ok" : "scan no package";
        Logger.debug(logTag, log);
        int visible = View.GONE;
        groupAdapter.setData(imageBeans);
        Logger.debug(logTag, "data notify");
        if (result) {
            visible = View.VISIBLE;
        }
        groupListView.setVisibility(visible);
        updateBottomBar(0);
        exitEditMode();
        // Set after exitEditMode, which sets the picture icon, so the no-data case ends up with
        // the other icon.
        editModeIcon.setBackgroundResource(result ? R.drawable.red_pic_not_select_icon : R.drawable.red_fili_not_select_icon);
        dismissDialogSafely(this, progressDialog);
    }

    /**
     * state 1 shows the active icons, any other value the inactive ones, and 0 also resets the
     * selected-count text.
     */
    public final void updateBottomBar(int state) {
        leftActionIcon.setBackgroundResource(state == 1 ? R.drawable.packet_no : R.drawable.packet_no_1);
        rightActionIcon.setBackgroundResource(state == 1 ? R.drawable.red_decrypt_folder_hover : R.drawable.red_decrypt_folder);
        // The labels follow the same state value as the icons, so state 1 and state 0 must be the
        // only values callers pass.
        SelectCountUtils.updateLabels(this, state, leftActionText, rightActionText);
        if (state == 0) {
            SelectCountUtils.showSelectCount(this, 0, selectedCountText);
        }
    }

    /**
     * Request code 1111 is matched in onActivityResult, which reads the same three keys (newBo,
     * content, changeNameId) back from the result intent; changeNameId is 0 when creating.
     */
    public final void openPackageNameDialog(boolean newBo, String title, String content, int changeNameId) {
        Intent intent = new Intent(this, PackageNameDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("newBo", newBo);
        intent.putExtra("content", content);
        intent.putExtra("changeNameId", changeNameId);
        startActivityForResult(intent, 1111);
    }

    /**
     * Codes come from CreatePackageTask: 21 means the insert was not found afterwards, 22 means
     * the name already exists, and 23 means it was created; any other value is ignored.
     */
    public void handleCreateResult(int result, int packageId, String name) {
        switch (result) {
            case 21:
                ToastUtil.show(EncyPhotoPackageActivity.this, R.string.create_error);
                // Reopens the create dialog with the typed name kept, whereas code 22 clears it so
                // a different name must be entered.
                openPackageNameDialog(true, getString(R.string.add_new_folder), name, 0);
                break;
            case 22:
                ToastUtil.show(EncyPhotoPackageActivity.this, R.string.create_error1);
                openPackageNameDialog(true, getString(R.string.add_new_folder), "", 0);
                break;
            case 23:
                ToastUtil.show(EncyPhotoPackageActivity.this, R.string.create_succes);
                // Makes the reload triggered by resetAndLoad open the newly loaded last package.
                pendingOpen = true;
                resetAndLoad();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            if (resultCode == RESULT_OK) {
                skipResume = true;
                boolean newPackage = data.getBooleanExtra("newBo", true);
                String packageName = data.getStringExtra("content");
                int packageId = data.getIntExtra("changeNameId", 0);
                if (newPackage) {
                    // The task is started before show(), but its result reaches the main-thread
                    // handler only after this method returns, so the dismiss in code 20 cannot
                    // come before this show.
                    new CreatePackageTask(packageName).start();
                    progressDialog.setMessage(getResources().getString(R.string.creating));
                    progressDialog.show();
                } else {
                    progressDialog.setMessage(getResources().getString(R.string.changing));
                    progressDialog.show();
                    new RenamePackageTask(packageId, packageName).start();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && editMode) {
            exitEditMode();
            return true;
        } else {
            Logger.info(logTag, "按下返回键");
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Clears any earlier adapter selection and shows the bottom bar in state 0, so no package
     * starts out selected.
     */
    public void enterEditMode() {
        Logger.info(logTag, "进入编辑模式");
        editMode = true;
        editModeIcon.setBackgroundResource(R.drawable.red_fili_not_select_icon);
        photoListLayout.setVisibility(View.GONE);
        editBottomBar.setVisibility(View.VISIBLE);
        setTitleText(getResources().getString(R.string.jdfp_selected_tab));
        updateBottomBar(0);
        showBanner();
        groupAdapter.setEdit(true);
        groupAdapter.clearSelect();
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipResume) {
            skipResume = false;
        } else {
            resetAndLoad();
        }
    }

    /**
     * Undoes enterEditMode and also resets allSelected and the select-all icon, which
     * enterEditMode leaves as they are.
     */
    public void exitEditMode() {
        Logger.info(logTag, "退出编辑模式");
        editMode = false;
        editModeIcon.setBackgroundResource(R.drawable.red_pic_not_select_icon);
        hideBanner();
        photoListLayout.setVisibility(View.VISIBLE);
        editBottomBar.setVisibility(View.GONE);
        setTitleText(getTitleText());
        updateBottomBar(0);
        groupAdapter.setEdit(false);
        groupAdapter.clearSelect();
        selectAllIcon.setImageResource(R.drawable.select_all_no_green);
        allSelected = false;
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Read only once, when initView builds the adapter.
     */
    public boolean isEditable() {
        return false;
    }

    public String getTitleText() {
        String title = getResources().getString(R.string.photo);
        return title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_jdfp_activity;
    }

    /**
     * One listener serves all the buttons, told apart by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cencel_action_layout:
                    Logger.info(logTag, "取消-退出编辑模式");
                    exitEditMode();
                    break;
                case R.id.select_all_photo_icon:
                    // 如果所有图片已经选中，则全部不选中；反之
                    if (!allSelected) {
                        selectAllIcon.setImageResource(R.drawable.select_all_green);
                        groupAdapter.setAllSetlect(imageBeans);
                        groupAdapter.notifyDataSetChanged();
                        allSelected = true;
                    } else {
                        selectAllIcon.setImageResource(R.drawable.select_all_no_green);
                        groupAdapter.setAllUnselect(imageBeans);
                        groupAdapter.notifyDataSetChanged();
                        allSelected = false;
                    }
                    break;
                case R.id.photo_edit_action_layout:
                    Logger.info(logTag, "进入编辑模式");
                    enterEditMode();
                    break;
                case R.id.add_folder_layout:
                    Logger.info(logTag, "添加新文件夹");
                    // Clears the selection so it does not carry over once the reload after the
                    // create replaces the list.
                    groupAdapter.clearSelect();
                    openPackageNameDialog(true, getString(R.string.add_new_folder), "", 0);
                    break;
                case R.id.decrypt_items:
                    Logger.info(logTag, "恢复");
                    // The cleared list is immediately replaced by the adapter's current selection,
                    // and that list is handed to the restore worker.
                    selectedImages.clear();
                    selectedImages = groupAdapter.getSelectImages();
                    Logger.info(logTag, "恢复数目：" + selectedImages.size());
                    // The max equals the number of selected images, so message 11's arg1 counts up
                    // to it.
                    restoreProgressDialog.setMax(selectedImages.size());
                    restoreProgressDialog.show();
                    restoreTask = new RestoreRunnable(imageRepository, handler, selectedImages);
                    new Thread(restoreTask).start();
                    break;

                // Asks for confirmation first. Any click reported to this listener closes the
                // dialog, but only tv_confirm starts the deletion.
                case R.id.delete_items: {
                    BottomDialog.ConfirmDialogBuilder builder = new BottomDialog.ConfirmDialogBuilder(EncyPhotoPackageActivity.this);
                    builder.setType(5);
                    builder.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.tv_confirm:
                                            progressDialog.setMessage(getResources().getString(R.string.jdfp_delete_pic_message));
                                            progressDialog.show();
                                            // The selection is read again at confirm time, so
                                            // changes made while the dialog was open are included.
                                            selectedImages = groupAdapter.getSelectImages();
                                            batchDeleteTask = new BatchDeleteRunnable(imageRepository, handler, selectedImages);
                                            new Thread(batchDeleteTask).start();
                                            break;
                                    }
                                    optionDialog.dismiss();
                                }
                            });
                    optionDialog = builder.build();
                    optionDialog.show();
                    Logger.debug(logTag, "删除");
                    break;
                }
            }
        }
    };

    /**
     * Creates an image package unless one with this name already exists, then reads it back to get
     * its id. It posts message 20 with the result code, the id (0 if not found) and the name.
     */
    public class CreatePackageTask extends AsyncDatabaseTask {
        public String name;

        public CreatePackageTask(String name) {
            super(true);
            this.name = name;
        }

        @Override
        public void onDatabase(SQLiteDatabase database) {
            PackageDao packageDao = new PackageDao(database);
            // The name is looked up both before the insert, to detect a duplicate, and after it,
            // to confirm the row and obtain its id.
            PackageObject packageObject = packageDao.findPackage(name, 1);
            int result;
            if (packageObject == null) {
                PackageObject newPackage = new PackageObject();
                newPackage.setName(name);
                // The current time in milliseconds is stored as the package time.
                newPackage.setTime(System.currentTimeMillis());
                newPackage.setType("image");
                packageDao.addPackage(newPackage);
                packageObject = packageDao.findPackage(name, 1);
                // 21: still missing after insert, 23: created
                result = packageObject == null ? 21 : 23;
            } else {
                // 22: a package with this name already exists
                result = 22;
            }
            Message message = handler.obtainMessage();
            message.what = 20;
            Bundle bundle = new Bundle();
            bundle.putInt("result", result);
            // For code 22 this is the id of the existing package with the same name; for 21 it is
            // 0.
            bundle.putInt("packageId", packageObject != null ? packageObject.getId() : 0);
            bundle.putString("name", name);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Renames through the repository and posts 10 on success or 3333 on failure; 3333 uses the
     * bundled packageId to reopen the dialog for the same package.
     */
    public class RenamePackageTask extends AsyncDatabaseTask {
        public int packageId;
        public String packageName;

        public RenamePackageTask(int packageId, String packageName) {
            super(true);
            this.packageId = packageId;
            this.packageName = packageName;
        }

        @Override
        public void onDatabase(SQLiteDatabase database) {
            boolean renamed = imageRepository.renamePackage(packageId, packageName, new PackageDao(database));
            Message message = handler.obtainMessage();
            message.what = renamed ? 10 : 3333;
            Bundle bundle = new Bundle();
            bundle.putInt("packageId", packageId);
            bundle.putString("name", packageName);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Restores every image in one package, then always posts 6, whatever restorePackage did, which
     * dismisses the dialog shown for message 5 and reloads.
     */
    public class RestorePackageTask extends AsyncDatabaseTask {
        public int packageId;

        public RestorePackageTask(int packageId) {
            super(true);
            this.packageId = packageId;
        }

        @Override
        public void onDatabase(SQLiteDatabase database) {
            imageRepository.restorePackage(packageId, new ImageDao(database));
            handler.sendEmptyMessage(6);
        }
    }
}
