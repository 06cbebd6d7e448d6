/*
 * Shows the user's music packages read from the database in a list and lets them create, rename,
 * delete or restore entries. Database and file work runs on background tasks, and every result
 * returns as a numbered message to the single handler, which updates dialogs and reloads the list
 * on the UI thread. The handler is also given to the list adapter and to the music tasks, so its
 * message codes are shared with them. Several fields act as one-shot flags between steps:
 * skipResume, openMusicAfterCreate and backPressedOnce.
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

import com.cy.privatespace.adapter.EncyMusicGroupAdapter;
import com.cy.privatespace.entity.MusicBean;
import com.cy.privatespace.entity.PackageObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppState;
import unnamed.AsyncDatabaseTask;
import unnamed.BottomDialog;
import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.DeleteMusicTask;
import unnamed.DeleteMusicsTask;
import unnamed.Logger;
import unnamed.MusicDao;
import unnamed.MusicManager;
import unnamed.PackageDao;
import unnamed.RestoreMusicsTask;
import unnamed.SelectCountUtils;
import unnamed.ToastUtil;

/**
 * Works with the common title bar of RootActivity through setTitleText, setBackClickListener,
 * showBanner, hideBanner and dismissDialogSafely, and supplies its own layout and title through
 * getLayoutId and getCurrentTitle.
 */
public class EncyMusicPackageActivity extends RootActivity {
    public static final String TAG = "EncyMusicPackageActivity";
    public ProgressDialog progressDialog;
    public ImageView titleLogo;
    public LinearLayout toolbarStart;
    public ListView mListPackage;
    public RelativeLayout toolbarDelete;
    public EncyMusicGroupAdapter adapter;
    public BottomDialog bottomDialog;
    public DeleteMusicTask deleteMusicTask;
    public DeleteMusicsTask deleteMusicsTask;
    public MusicManager musicManager;
    public RestoreMusicsTask restoreMusicsTask;
    public ProgressDialog restoreDialog;
    public ImageView folderIcon;
    public LinearLayout toolbarEdit;
    public ImageView selectAllButton;
    public LinearLayout toolbarRestore;
    public ImageView editLeftIcon;
    public LinearLayout toolbarCancel;
    public TextView editLeftText;
    public ImageView editRightIcon;
    public LinearLayout mCreatePackage;
    public TextView editCountText;
    /**
     * Set when a create succeeds (result 23) and read once by message 1, so the package list opens
     * MusicActivity only on the reload that follows that create.
     */
    public boolean openMusicAfterCreate;
    public LinearLayout toolbarStartEdit;
    public TextView editRightTopText;
    /**
     * True for two seconds after the first back press on the restore dialog; message 100, posted
     * with that delay, clears it again.
     */
    public boolean backPressedOnce;
    /**
     * Replaced as a whole by loadPackages on a database thread, so the adapter only sees the new
     * list once showPackages hands it over with setData.
     */
    public List<MusicBean> packageList = new ArrayList<>();
    /**
     * Positions currently selected in the adapter, rebuilt from the adapter each time
     * updateSelectState runs.
     */
    public List<Integer> selectItems = new ArrayList<>();
    /**
     * Items taken from the adapter just before a delete or restore starts; the running task is
     * given this same list.
     */
    public List<MusicBean> selectMusics = new ArrayList<>();
    /**
     * Central dispatcher for results from the background tasks and for messages from the adapter,
     * which is given this handler in initView. Messages are handled on the UI thread, so views and
     * dialogs may be touched here.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            // Code 20 is kept apart from the switch because it carries the CreatePackageTask
            // result in its bundle and goes to handleCreateResult.
            if (what != 20) {
                int id;
                switch (what) {
                    case 1:
                        // Code 1 means at least one package was loaded; code 2 means the list came
                        // back empty.
                        showPackages(true);

                        if (openMusicAfterCreate) {
                            openMusicAfterCreate = false;
                            Intent intent = new Intent(EncyMusicPackageActivity.this, MusicActivity.class);
                            // Takes the last entry of packageList as the newly created package, so
                            // this depends on getMusicPackages returning the newest package last.
                            intent.putExtra("PackageObject", (Serializable) packageList.get(packageList.size() - 1));
                            startActivity(intent);
                        }

                        return;
                    case 2:
                        showPackages(false);
                        return;
                    case 3:
                        Logger.info(TAG, "图片处理完成");
                        dismissDialogSafely(EncyMusicPackageActivity.this, progressDialog);
                        return;
                    case 4:
                        updateSelectState();
                        return;
                    case 5:
                        // The package id comes in the message bundle under "packageId"; the
                        // progress dialog stays open until DeletePackageTask sends message 6.
                        int packageId = message.getData().getInt("packageId");
                        progressDialog.setMessage(getResources().getString(R.string.common_recovery_ing));
                        progressDialog.show();
                        new DeletePackageTask(packageId).start();
                        return;
                    case 6:
                        Logger.info(TAG, "还原完成");
                        Logger.info(TAG, "刷新界面");
                        dismissDialogSafely(EncyMusicPackageActivity.this, progressDialog);
                        // Resetting the bar to zero means the next restore does not begin with the
                        // old progress still showing.
                        restoreDialog.setProgress(0);
                        dismissDialogSafely(EncyMusicPackageActivity.this, restoreDialog);
                        // Reloads without touching AppState, unlike reloadPackages.
                        loadPackages();
                        return;
                    case 7:
                        Logger.info(TAG, "删除完成");
                        Logger.info(TAG, "刷新界面");
                        dismissDialogSafely(EncyMusicPackageActivity.this, progressDialog);
                        loadPackages();
                        return;
                    case 8:
                        Logger.info(TAG, "删除失败");
                        dismissDialogSafely(EncyMusicPackageActivity.this, progressDialog);
                        ToastUtil.show(EncyMusicPackageActivity.this, R.string.delete_but_fail);
                        loadPackages();
                        return;
                    case 9:
                        // Opens the name dialog in rename mode, with the current name filled in
                        // and the id carried through so onActivityResult can start
                        // RenamePackageTask for it.
                        int renameId = message.getData().getInt("packageId");
                        String packageName = message.getData().getString("packageName");
                        openPackageNameDialog(false, getString(R.string.create_package_edit_confirm_button_rename), packageName, renameId);
                        return;
                    case 10:
                        Logger.info(TAG, "重命名成功");
                        dismissDialogSafely(EncyMusicPackageActivity.this, progressDialog);
                        ToastUtil.show(EncyMusicPackageActivity.this, R.string.toast_rename_success);
                        loadPackages();
                        return;
                    case 11:
                        Logger.debug(TAG, "还原进度：" + message.arg1);
                        // arg1 is the number of items done so far, measured against the maximum
                        // set from selectMusics.size() when the restore started.
                        restoreDialog.setProgress(message.arg1);
                        return;
                    case 100:
                        // the delay after the first back press has passed
                        backPressedOnce = false;
                        return;
                    case 1111:
                        Logger.info(TAG, "删除");
                        // Deletes the single item whose id is sent under "DeleteId"; the outcome
                        // comes back as message 7 or 8.
                        id = message.getData().getInt("DeleteId");
                        progressDialog.setMessage(getResources().getString(R.string.common_recovery_ing));
                        progressDialog.show();
                        deleteMusicTask = new DeleteMusicTask(musicManager, handler, id);
                        new Thread(deleteMusicTask).start();
                        return;
                    case 2222:
                        Logger.info(TAG, "恢复失败");
                        dismissDialogSafely(EncyMusicPackageActivity.this, progressDialog);
                        // A failed restore gets the same cleanup as a finished one (message 6),
                        // plus a toast.
                        restoreDialog.setProgress(0);
                        dismissDialogSafely(EncyMusicPackageActivity.this, restoreDialog);
                        ToastUtil.show(EncyMusicPackageActivity.this, R.string.restore_but_fail);
                        loadPackages();
                        return;
                    case 3333:
                        Logger.info(TAG, "重命名失败");
                        id = message.getData().getInt("packageId");
                        dismissDialogSafely(EncyMusicPackageActivity.this, progressDialog);
                        ToastUtil.show(EncyMusicPackageActivity.this, R.string.toast_rename_fail);
                        // Rename failed: the dialog reopens empty for the same package id so the
                        // user can try another name.
                        openPackageNameDialog(false, getString(R.string.create_package_edit_confirm_button_rename), "", id);
                        return;
                    default:
                        return;
                }
            } else {
                // result of CreatePackageTask
                dismissDialogSafely(EncyMusicPackageActivity.this, progressDialog);

                // packageId is 0 whenever the package could not be found after the insert, and
                // name is the text the user typed.
                int result = message.getData().getInt("result");
                int packageId = message.getData().getInt("packageId");
                String name = message.getData().getString("name");

                handleCreateResult(result, packageId, name);
            }
        }
    };

    /**
     * Attached only to restoreDialog. A first back press shows a hint; a second one within two
     * seconds cancels the running restore.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // Only ACTION_DOWN counts, so each press counts once and the key release is ignored.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // Example: a press at time 0 sets the flag and posts message 100 for time 2000 ms;
                // a second press at 1500 ms still sees the flag and cancels, while a press at 2500
                // ms starts the hint cycle again.
                if (!backPressedOnce) {
                    backPressedOnce = true;
                    ToastUtil.show(EncyMusicPackageActivity.this, R.string.toast_msg_press_more_exit);
                    handler.sendEmptyMessageDelayed(100, 2000L);
                } else if (restoreMusicsTask != null) {
                    // second back press while restoring stops the restore
                    Logger.info(TAG, "终止恢复操作----------------");
                    // After cancel, message 6 runs the normal end-of-restore path: it closes the
                    // dialogs, clears the progress and reloads the list.
                    restoreMusicsTask.cancel();
                    dismissDialogSafely(EncyMusicPackageActivity.this, restoreDialog);
                    handler.sendEmptyMessage(6);
                }
            }
            // Returning false leaves the key to the dialog itself, and since restoreDialog is not
            // cancelable, back never closes it by itself.
            return false;
        }
    };
    /**
     * Set when the name dialog returns OK, so the onResume that follows does not reload; the
     * started task then refreshes the list through its own message.
     */
    public boolean skipResume = false;
    /**
     * Tracks the select-all toggle; updateSelectState keeps it in step when the user selects items
     * one at a time.
     */
    public boolean allSelected = false;
    /**
     * Handles every toolbar button of both the normal and the edit toolbar, dispatching on the
     * clicked view id.
     */
    public View.OnClickListener toolbar_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.toolbar_delete:
                    // Builds a confirm sheet in style 5. Any click inside it closes the sheet, and
                    // only the tv_confirm view starts the deletion.
                    BottomDialog.ConfirmDialogBuilder builder = new BottomDialog.ConfirmDialogBuilder(EncyMusicPackageActivity.this);
                    builder.setStyle(5);
                    builder.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                // The selection is read only at confirm time, so it reflects
                                // whatever was selected while the sheet was open. The result comes
                                // back as message 7 or 8.
                                case R.id.tv_confirm:
                                    progressDialog.setMessage(getResources().getString(R.string.common_delete_ing));
                                    progressDialog.show();
                                    selectMusics = adapter.getSelectMusics();
                                    deleteMusicsTask = new DeleteMusicsTask(musicManager, handler, selectMusics);
                                    new Thread(deleteMusicsTask).start();
                                    break;
                            }
                            bottomDialog.dismiss();
                        }
                    });
                    bottomDialog = builder.build();
                    bottomDialog.show();
                    Logger.debug(TAG, "删除");
                    return;
                case R.id.toolbar_cancel:
                    Logger.info(TAG, "取消-退出编辑模式");
                    exitEditMode();
                    return;
                case R.id.toolbar_create_package:
                    Logger.info(TAG, "添加新文件夹");
                    adapter.clearSelect();
                    openPackageNameDialog(true, getString(R.string.create_package_edit_confirm_button_create), "", 0);
                    return;
                case R.id.toolbar_package_name:
                    // The view id toolbar_package_name belongs to selectAllButton; each click
                    // flips between selecting every package and clearing all of them.
                    if (!allSelected) {
                        selectAllButton.setImageResource(R.mipmap.select_all_b_pre);
                        adapter.setAllSetlect(packageList);
                        adapter.notifyDataSetChanged();
                        allSelected = true;
                    } else {
                        selectAllButton.setImageResource(R.mipmap.select_all_b_select);
                        adapter.setAllUnselect(packageList);
                        adapter.notifyDataSetChanged();
                        allSelected = false;
                    }
                    return;
                case R.id.toolbar_restore:
                    Logger.info(TAG, "恢复");
                    // The field is cleared and then replaced by the adapter's current selection,
                    // and the restore task gets that new list.
                    selectMusics.clear();
                    selectMusics = adapter.getSelectMusics();
                    Logger.info(TAG, "恢复数目：" + selectMusics.size());
                    // The horizontal bar's maximum is the item count; progress arrives through
                    // message 11 and the end through 6 or 2222.
                    restoreDialog.setMax(selectMusics.size());
                    restoreDialog.show();
                    restoreMusicsTask = new RestoreMusicsTask(musicManager, handler, selectMusics);
                    new Thread(restoreMusicsTask).start();
                    return;
                case R.id.toolbar_start_edit:
                    Logger.info(TAG, "进入编辑模式");
                    enterEditMode();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Read by the back handling in onKeyDown and in the title-bar back listener, so in edit mode
     * back leaves edit mode before it would leave the activity.
     */
    public boolean isEditMode = false;

    /**
     * Changes the views in place rather than reloading, and starts with no selection and the
     * bottom bar in its empty state.
     */
    public void enterEditMode() {
        Logger.info(TAG, "进入编辑模式");
        this.isEditMode = true;
        this.folderIcon.setBackgroundResource(R.mipmap.ency_item_add_selector);
        this.toolbarStart.setVisibility(View.GONE);
        this.toolbarEdit.setVisibility(View.VISIBLE);
        setTitleText(getResources().getString(R.string.select));
        updateBottomBar(0);
        showBanner();
        this.adapter.setEdit(true);
        this.adapter.clearSelect();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the views and wires them all to the one toolbar listener; it has to run before any
     * handler message arrives, because those messages use the adapter and these views.
     */
    public void initView() {
        Logger.info(TAG, "photo activity");
        setTitleText(this.getCurrentTitle());
        this.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EncyMusicPackageActivity.this.isEditMode) {
                    EncyMusicPackageActivity.this.exitEditMode();
                } else {
                    EncyMusicPackageActivity.this.finish();
                }

            }
        });
        // The select-all image sits under the id toolbar_package_name.
        this.selectAllButton = this.findViewById(R.id.toolbar_package_name);
        this.selectAllButton.setOnClickListener(this.toolbar_click_listener);
        this.toolbarStart = this.findViewById(R.id.toolbar_start);
        this.toolbarStart.setVisibility(View.VISIBLE);
        this.mListPackage = this.findViewById(R.id.list_package);
        this.toolbarEdit = this.findViewById(R.id.toolbar_edit);
        this.toolbarDelete = this.findViewById(R.id.toolbar_delete);
        this.toolbarDelete.setOnClickListener(this.toolbar_click_listener);
        this.toolbarCancel = this.findViewById(R.id.toolbar_cancel);
        this.toolbarCancel.setOnClickListener(this.toolbar_click_listener);
        this.editRightTopText = this.findViewById(R.id.edit_right_top_text);
        this.editLeftText = this.findViewById(R.id.edit_left_text);
        this.toolbarEdit.setVisibility(View.GONE);
        this.mCreatePackage = this.findViewById(R.id.toolbar_create_package);
        this.titleLogo = this.findViewById(R.id.title_logo);
        this.titleLogo.setBackgroundResource(R.drawable.ic_music_title_logo);
        this.toolbarStartEdit = this.findViewById(R.id.toolbar_start_edit);
        this.toolbarStartEdit.setOnClickListener(this.toolbar_click_listener);
        this.folderIcon = this.findViewById(R.id.folder_icon);
        this.mCreatePackage.setOnClickListener(this.toolbar_click_listener);
        // The adapter gets the handler as well as the list, which lets it post selection and item
        // actions back to this activity.
        this.adapter = new EncyMusicGroupAdapter(this, this.packageList, this.mListPackage, this.handler);
        this.mListPackage.setAdapter(this.adapter);
        Logger.info(TAG, "EncyPhotoPackageActivity initview end");
        this.editLeftIcon = this.findViewById(R.id.edit_left_icon);
        this.editCountText = this.findViewById(R.id.edit_count_text);
        this.toolbarRestore = this.findViewById(R.id.toolbar_restore);
        this.toolbarRestore.setOnClickListener(this.toolbar_click_listener);
        this.editRightIcon = this.findViewById(R.id.edit_right_icon);
    }

    /**
     * Example: with 4 packages and 4 selected the select-all icon turns on, with 2 of 4 it turns
     * off, and with 0 the bar returns to state 0.
     */
    public final void updateSelectState() {
        Logger.info(TAG, "选中图片，更新底部按钮");
        this.selectItems.clear();
        // Clears the old list, then takes a new reference from the adapter, so selectItems always
        // mirrors the adapter.
        this.selectItems = this.adapter.getSelectItems();
        if (this.selectItems.size() > 0) {
            SelectCountUtils.showSelectCount(this, this.selectItems.size(), this.editCountText);
            updateBottomBar(1);
            if (this.selectItems.size() == this.packageList.size()) {
                this.selectAllButton.setImageResource(R.mipmap.select_all_b_pre);
                this.allSelected = true;
            } else {
                this.selectAllButton.setImageResource(R.mipmap.select_all_b_select);
                this.allSelected = false;
            }
        } else {
            this.selectAllButton.setImageResource(R.mipmap.select_all_b_select);
            this.allSelected = false;
            updateBottomBar(0);
        }
    }

    /**
     * hasPackages is true when at least one package exists. With none, the list is hidden and the
     * folder icon shows the add state.
     */
    public final void showPackages(boolean hasPackages) {
        Logger.debug(TAG, hasPackages ? "scan_ok" : "scan no package");
        // Hands the freshly loaded list to the adapter, because loadPackages replaced the list
        // object the adapter was built with.
        this.adapter.setData(this.packageList);
        Logger.debug(TAG, "data notify");
        this.mListPackage.setVisibility(hasPackages ? View.VISIBLE : View.GONE);
        updateBottomBar(0);
        // Every reload leaves edit mode, so a selection never outlives a refresh.
        this.exitEditMode();
        this.folderIcon.setBackgroundResource(hasPackages ?
                R.mipmap.ency_item_folder_selector : R.mipmap.ency_item_add_selector);
        // Closes the progress dialog whichever operation opened it, because each operation ends in
        // a reload.
        this.dismissDialogSafely(this, this.progressDialog);
    }

    // state 1: something is selected, state 0: nothing selected
    public final void updateBottomBar(int state) {
        // The left and right icons both switch on state, and only state 0 also resets the shown
        // count to zero.
        this.editLeftIcon.setBackgroundResource(state == 1 ? R.drawable.settings_delete_selected : R.drawable.settings_delete_unselect);
        this.editRightIcon.setBackgroundResource(
                state == 1 ? R.mipmap.ency_item_delete : R.mipmap.ency_item_delete_pre);
        SelectCountUtils.updateLabels(this, state, this.editLeftText, this.editRightTopText);
        if (state == 0) {
            SelectCountUtils.showSelectCount(this, 0, this.editCountText);
        }
    }

    /**
     * Result codes come from CreatePackageTask: 22 when the name already exists, 21 when the new
     * row could not be found after inserting, and 23 on success.
     */
    public void handleCreateResult(int result, int packageId, String name) {
        // For 21 the typed name is put back into the dialog; for 22 the dialog reopens empty; 23
        // reloads and then opens the new package.
        switch(result) {
            case 21:
                ToastUtil.show(this, R.string.toast_create_package_name_empty);
                openPackageNameDialog(true, this.getString(R.string.create_package_edit_confirm_button_create),
                        name, 0);
                break;
            case 22:
                ToastUtil.show(this, R.string.toast_package_name_exists);
                openPackageNameDialog(true, this.getString(R.string.create_package_edit_confirm_button_create), "", 0);
                break;
            case 23:
                ToastUtil.show(this, R.string.toast_create_package_success);
                openMusicAfterCreate = true;
                reloadPackages();
                break;
        }
    }

    /**
     * newbo chooses between create and rename, and changeNameId is 0 for a create. All four values
     * are handed back unchanged in the result that onActivityResult reads.
     */
    public final void openPackageNameDialog(boolean newbo, String title, String content, int changeNameId){
        Intent intent = new Intent(this,PackageNameDialogActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("newBo",newbo);
        intent.putExtra("content",content);
        intent.putExtra("changeNameId",changeNameId);
        // Request code 1111 is the only one handled in onActivityResult.
        startActivityForResult(intent,1111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 1111:
                if (resultCode == RESULT_OK) {
                    // onActivityResult runs before onResume, so this flag stops the reload that
                    // onResume would otherwise start while the create or rename task is still
                    // running.
                    skipResume = true;
                    boolean newbo = data.getBooleanExtra("newBo", true);
                    String content = data.getStringExtra("content");
                    int changeNameId = data.getIntExtra("changeNameId", 0);
                    // With no "newBo" extra in the result the default is true, which means a
                    // create.
                    if (newbo) {
                        new CreatePackageTask(content).start();
                        progressDialog.setMessage(getResources().getString(R.string.create_please_wait));
                        progressDialog.show();
                    } else {
                        progressDialog.setMessage(getResources().getString(R.string.rename_please_wait));
                        progressDialog.show();
                        new RenamePackageTask(changeNameId, content).start();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.applyStatusBar(false);
        // The shared manager that the delete, restore and rename tasks all use.
        musicManager = new MusicManager(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.searching_please_wait));
        restoreDialog = new ProgressDialog(this);
        restoreDialog.setMessage(getResources().getString(R.string.common_recovery_ing));
        // Horizontal style lets message 11 show progress out of the item count.
        restoreDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        restoreDialog.setCancelable(false);
        // The dialog cannot be cancelled, so keyListener's double press is the only way to stop a
        // restore from the keyboard.
        restoreDialog.setOnKeyListener(this.keyListener);
        this.initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Outside edit mode, or for any other key, the default handling runs; in edit mode back is
        // consumed and only leaves edit mode.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.isEditMode) {
            Logger.info(TAG, "按下返回键");
            return super.onKeyDown(keyCode, keyEvent);
        } else {
            this.exitEditMode();
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the list, except the one that directly follows an OK from the name
        // dialog.
        if (skipResume) {
            skipResume = false;
        } else {
            reloadPackages();
        }
    }

    /**
     * Also called from showPackages on every reload, so it must work even when edit mode is
     * already off.
     */
    public void exitEditMode() {
        Logger.info(TAG, "退出编辑模式");
        this.isEditMode = false;
        this.folderIcon.setBackgroundResource(R.mipmap.ency_item_folder_selector);
        this.hideBanner();
        this.toolbarStart.setVisibility(View.VISIBLE);
        this.toolbarEdit.setVisibility(View.GONE);
        setTitleText(this.getCurrentTitle());
        updateBottomBar(0);
        this.adapter.setEdit(false);
        this.adapter.clearSelect();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Sets the two AppState fields before loading; message 6 and the delete and rename results
     * call loadPackages directly and leave them alone.
     */
    public final void reloadPackages() {
        AppState.PhotoHasDelete = true;
        AppState.PhotoHasAddDelete = 0;
        loadPackages();
    }

    /**
     * Runs on a database task, so the list and the handler message are produced off the UI thread
     * and shown once message 1 or 2 is handled.
     */
    public final void loadPackages() {
        DatabaseManager.getInstance().runTask(new DatabaseCallback() {
            @Override
            public void onDatabase(SQLiteDatabase database) {
                PackageDao packageDao = new PackageDao(database);
                // make sure a default music package exists
                if (!packageDao.hasPackageType("music")) {
                    packageDao.createPackage(EncyMusicPackageActivity.this.getString(R.string.default_album), "music");
                }
                // Because a default package is created first when none of the "music" type exists,
                // the list is normally non-empty and message 2 is rare.
                EncyMusicPackageActivity.this.packageList = packageDao.getMusicPackages(EncyMusicPackageActivity.this);
                // With one or more packages, message 1 shows the list; with none, message 2 hides
                // it.
                if (EncyMusicPackageActivity.this.packageList.size() > 0) {
                    EncyMusicPackageActivity.this.handler.sendEmptyMessage(1);
                } else {
                    EncyMusicPackageActivity.this.handler.sendEmptyMessage(2);
                }
            }
        }, true);
    }

    public String getCurrentTitle() {
        return getResources().getString(R.string.music_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ency_music_package;
    }

    /**
     * Checks whether the name is free, inserts the package, and reports one of three result codes
     * to the handler as message 20.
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
            // Looks up the name with 3 as its second argument, both before the insert and again
            // after it.
            PackageObject packageObject = packageDao.findPackage(name, 3);
            int result;
            if (packageObject == null) {
                PackageObject newPackage = new PackageObject();
                newPackage.setName(name);
                newPackage.setTime(System.currentTimeMillis());
                newPackage.setType("music");
                packageDao.insertPackage(newPackage);
                // The insert result is not read; the new row is confirmed by finding it again, and
                // its id is taken from that lookup.
                packageObject = packageDao.findPackage(name, 3);
                // Example: the name is free and the insert works, so the lookup finds the row and
                // the result is 23; if the lookup still returns null, the result is 21 and the id
                // sent is 0.
                result = packageObject == null ? 21 : 23;
            } else {
                result = 22;
            }
            // Every path sends message 20, so the handler always closes the progress dialog it
            // opened in onActivityResult.
            Message message = EncyMusicPackageActivity.this.handler.obtainMessage();
            message.what = 20;
            Bundle bundle = new Bundle();
            bundle.putInt("result", result);
            bundle.putInt("packageId", packageObject != null ? packageObject.getId() : 0);
            bundle.putString("name", name);
            message.setData(bundle);
            EncyMusicPackageActivity.this.handler.sendMessage(message);
        }
    }

    /**
     * Renames through MusicManager and reports 10 on success or 3333 on failure, sending the id
     * back so a failed rename can reopen the dialog for the same package.
     */
    public class RenamePackageTask extends AsyncDatabaseTask {
        public int packageId;
        public String name;

        public RenamePackageTask(int packageId, String name) {
            super(true);
            this.packageId = packageId;
            this.name = name;
        }

        @Override
        public void onDatabase(SQLiteDatabase database) {
            // The PackageDao is built on the database this task is given, and the boolean result
            // alone chooses the message.
            boolean success = EncyMusicPackageActivity.this.musicManager.renamePackage(packageId, name, new PackageDao(database));
            Message message = EncyMusicPackageActivity.this.handler.obtainMessage();
            message.what = success ? 10 : 3333;
            Bundle bundle = new Bundle();
            bundle.putInt("packageId", packageId);
            bundle.putString("name", name);
            message.setData(bundle);
            EncyMusicPackageActivity.this.handler.sendMessage(message);
        }
    }

    /**
     * Started by message 5 with a package id; it calls restorePackage on MusicManager with a
     * MusicDao.
     */
    public class DeletePackageTask extends AsyncDatabaseTask {
        public int packageId;

        public DeletePackageTask(int packageId) {
            super(true);
            this.packageId = packageId;
        }

        @Override
        public void onDatabase(SQLiteDatabase database) {
            // Always sends message 6 afterwards, which closes the dialogs and reloads the list.
            EncyMusicPackageActivity.this.musicManager.restorePackage(packageId, new MusicDao(database));
            EncyMusicPackageActivity.this.handler.sendEmptyMessage(6);
        }
    }
}
