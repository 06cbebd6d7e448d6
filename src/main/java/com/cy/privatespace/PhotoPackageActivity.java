/*
 * Lists the device's image folders as a grid and lets the user process every image of one folder
 * into the package named by the packageId extra. onCreate shows a loading dialog and calls
 * loadFolders, which scans on a worker thread and reports back through handler with code 1
 * (folders found) or 2 (none). A long press opens the menu built by showPackageMenu; confirming
 * its hide choice reaches processImages, which runs an ImageProcessTask given the same handler.
 * Code 3 on that handler leads to openAfterProcessing, which opens the next screen and finishes
 * this one. The handler, menuDialog, imageBeans and folderImages are the state shared by these
 * steps and the two menu listener classes.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.privatespace.adapter.GroupAdapter;
import com.cy.privatespace.entity.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.AppState;
import unnamed.BottomDialog;
import unnamed.FileUtils;
import unnamed.ImageProcessTask;
import unnamed.ImageRepository;
import unnamed.Logger;
import unnamed.PackageDao;
import unnamed.ToastUtil;

/**
 * 照片包列表展示
 *
 */
@SuppressLint("HandlerLeak")
public class PhotoPackageActivity extends RootActivity {
    
    public GridView gridView;

    public GroupAdapter groupAdapter;
    /**
     * 全部的图片列表信息
     */
    public HashMap<String, List<String>> folderImages = new HashMap<>();
    /**
     * One entry per folder, in the order buildImageBeans produced; grid positions index into this
     * list, so it must match the list the adapter was built from.
     */
    public List<ImageBean> imageBeans = new ArrayList<>();
    /** 加载相册提示框 */
    public ProgressDialog progressDialog;
    /** 加密提示框 */
    public ProgressDialog processDialog;
    public static final String TAG = "PhotoPackageActivity";
    public ImageRepository folderScanner;
    public Context context;
    public int packageId;
    public ListView listView;
    public TextView emptyTextView;
 
    public ImageView emptyImageView;
    
    /**
     * Replaced each time showPackageMenu runs and dismissed by PackageMenuListener through
     * getMenuDialog after a click.
     */
    public BottomDialog menuDialog;

    /**
     * True during the two seconds after a first back press on the processing dialog; message 100
     * clears it.
     */
    public boolean backPressed;

    /**
     * Set by processImages; keyListener only stops a task once one has been started.
     */
    public ImageProcessTask imageProcessTask;
    
    /**
     * Created on the main thread with the no-argument constructor, so its messages run on that
     * thread's looper; the loadFolders worker posts to it, and it is handed to the processing
     * task.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    backPressed = false;
                    break;
                // 图片处理完成
                case 3:
                    ToastUtil.show(PhotoPackageActivity.this, R.string.hide_photo_success);
                    openAfterProcessing();
                    break;
                // 处理进度
                case 11:
                    // Progress counts images, since processImages sets the max to the path count:
                    // with 8 images, arg1 of 4 fills the bar halfway.
                    processDialog.setProgress(msg.arg1);
                    break;
                // 找到相册
                case 1:
                    showBanner();
                    emptyTextView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    // A new adapter over the freshly built imageBeans keeps grid positions aligned
                    // with the list showPackageMenu indexes.
                    groupAdapter = new GroupAdapter(PhotoPackageActivity.this, imageBeans);
                    gridView.setAdapter(groupAdapter);
                    dismissDialogSafely(PhotoPackageActivity.this, progressDialog);
                    break;
                // 没有相册
                case 2:
                    hideBanner();
                    emptyTextView.setVisibility(View.VISIBLE);
                    dismissDialogSafely(PhotoPackageActivity.this, progressDialog);
                    gridView.setVisibility(View.GONE);
                    break;
            }
        }
    };
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_photop_package;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        applyStatusBar(false);
        if (FileUtils.shouldExit(this)) {
            finish();
        }
        // Defaults to 0 when the extra is absent; it goes to PhotoAddActivity, the processing task
        // and the database lookup after processing.
        packageId = getIntent().getIntExtra("packageId", 0);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.load_photo_msg));

        processDialog = new ProgressDialog(this);
        processDialog.setMessage(getResources().getString(R.string.settle_photo_msg));
        processDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back cannot dismiss the processing dialog; keyListener instead turns a double back press
        // into stopping the task.
        processDialog.setCancelable(false);
        processDialog.setOnKeyListener(keyListener);
        
        folderScanner = new ImageRepository(this);
        initViews();
        context = this;
        AppState.active = false;
        // Shown before the scan starts; handler codes 1 and 2 dismiss it.
        progressDialog.show();
        loadFolders();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.log(TAG, "按下返回键");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scans off the main thread, replacing folderImages and imageBeans, then lets handler update
     * the views: code 1 when at least one folder was found, code 2 when none.
     */
    public final void loadFolders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                if (context == null) {
                    return;
                }
                folderImages = new ImageRepository(context).getFolderImages();
                imageBeans = buildImageBeans(folderImages);
                if (imageBeans.size() > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }

            }
        }).start();
    }


    /**
     * The first back press shows a hint and schedules message 100 to clear backPressed after 2000
     * ms; a second press inside that window, with a task started, stops it, closes the dialog and
     * sends code 3 so the same exit path as a finished run is taken. Returning false leaves
     * default key handling in place.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!backPressed) {
                    backPressed = true;
                    Toast.makeText(PhotoPackageActivity.this, getString(R.string.text_exit_tip), Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessageDelayed(100, 2000);
                } else if (imageProcessTask != null) {
                    Logger.log(TAG, "终止恢复操作----------------");
                    imageProcessTask.stop();
                    dismissDialogSafely(PhotoPackageActivity.this, processDialog);
                    handler.sendEmptyMessage(3);
                }
            }
            return false;
        }
    };
    
    public final void initViews() {
        setTitleText(getString(R.string.photo_album));
        bindBackButton();
        showBanner();
        emptyTextView = findViewById(R.id.textView1);
        emptyImageView = findViewById(R.id.imageView1);
        
        listView = findViewById(R.id.listView);
        
        gridView = findViewById(R.id.gridView);
        
        listView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.GONE);
        // Tapping a folder opens PhotoAddActivity with the same position and packageId extras the
        // menu's add-images choice sends.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhotoPackageActivity.this, PhotoAddActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("packageId", packageId);
                startActivity(intent);
            }

        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showPackageMenu(position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    /**
     * 弹出照片包的菜单框
     *
     * @param position 指定位置
     */
    public final void showPackageMenu(int position) {
        BottomDialog.ConfirmDialogBuilder builder = new BottomDialog.ConfirmDialogBuilder(context);
        builder.setMode(10);
        // The folder is found through imageBeans at this position, and its paths through
        // folderImages keyed by that bean's folder path.
        String folderName = imageBeans.get(position).getFolderName();
        List<String> imagePaths = folderImages.get(imageBeans.get(position).getFolderPath());
        builder.setText("加密隐藏'" + folderName +"'的全部图片");
        builder.setOnClickListener(new PackageMenuListener(this, imagePaths, position));
        menuDialog = builder.build();
        menuDialog.show();
    }

    /**
     * 開始加密圖片
     *
     * @param imagePaths 要加密的图片
     */
    public final void processImages(List<String> imagePaths) {
        // An empty list does nothing: no dialog and no task.
        if (imagePaths.size() > 0) {
            Logger.log(TAG, "开始处理");
            processDialog.setMax(imagePaths.size());
            processDialog.show();
            imageProcessTask = new ImageProcessTask(this, folderScanner, handler, imagePaths, packageId);
            // The task runs on its own thread; the field keeps it so keyListener can stop it.
            new Thread(imageProcessTask).start();
        }
    }

    /**
     * Builds one ImageBean per map entry in HashMap iteration order, so the grid is not sorted.
     * For '/sdcard/DCIM/Camera' with three paths, the bean gets name 'Camera', count 3 and the
     * first path as its top image.
     */
    public final List<ImageBean> buildImageBeans(HashMap<String, List<String>> folderImages) {
        List<ImageBean> imageBeans = new ArrayList<>();
        // An empty map yields an empty list, which loadFolders reports with code 2.
        if (folderImages.size() == 0) {
            return imageBeans;
        }
        for (Map.Entry<String, List<String>> entry : folderImages.entrySet()) {
            ImageBean imageBean = new ImageBean();
            String folderPath = entry.getKey();
            List<String> imagePaths = entry.getValue();
            imageBean.setFolderPath(folderPath);
            imageBean.setFolderName(new File(folderPath).getName());
            imageBean.setImageCounts(imagePaths.size());
            imageBean.setTopImagePath(imagePaths.get(0));

            imageBeans.add(imageBean);
        }
        return imageBeans;
    }
    
    public final void openAfterProcessing() {
        DatabaseManager.getInstance().execute(new DatabaseCallback() {
            @Override
            public void onDatabase(SQLiteDatabase sqLiteDatabase) {
                // The next screen depends on whether the package packageId exists with an id above
                // 0: if so, PhotoActivity gets that bean and the show-dialog flag; otherwise
                // EncyPhotoPackageActivity opens.
                ImageBean imageBean = new PackageDao(sqLiteDatabase).queryById(packageId);
                Logger.log(TAG, "图片处理完成");
                // Both dialogs are closed before this activity is finished below, so neither
                // outlives it.
                dismissDialogSafely(PhotoPackageActivity.this, progressDialog);
                dismissDialogSafely(PhotoPackageActivity.this, processDialog);
                Intent intent = new Intent();
                if (imageBean != null && imageBean.getId() > 0) {
                    intent.setClass(PhotoPackageActivity.this, PhotoActivity.class);
                    intent.putExtra("show_dialog_intent_sign", true);
                    intent.putExtra("PackageObject", imageBean);
                } else {
                    intent.setClass(PhotoPackageActivity.this, EncyPhotoPackageActivity.class);
                }
                // CLEAR_TOP removes activities above the target if it is already in the task, and
                // finish removes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                PhotoPackageActivity.this.finish();
            }
        }, false);
    }

    /**
     * These static accessors let HideConfirmListener and PackageMenuListener reach the activity's
     * members.
     */
    public static void startProcessing(PhotoPackageActivity activity, List list) {
        activity.processImages(list);
    }

    public static int getPackageId(PhotoPackageActivity activity) {
        return activity.packageId;
    }

    public static BottomDialog getMenuDialog(PhotoPackageActivity activity) {
        return activity.menuDialog;
    }
}
