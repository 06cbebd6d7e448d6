/*
 * Shows the images of one device folder in a grid, lets the user select some, and hands the
 * selected paths to a background ImageProcessTask for the package in packageId. A worker thread
 * builds the folder list, picks the folder at the intent's "position" index, and posts message 1
 * (fill the grid) or 2 (show the empty view). messageHandler is the hub between threads: it
 * switches views, resets the back-press window, updates the progress dialog, and opens the result
 * page. Confirmation goes through DialogFlowManager before processSelectedImages maps the selected
 * positions to paths and starts the task.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.privatespace.adapter.PhotoAdapter;
import com.cy.privatespace.entity.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.DialogFlowManager;
import unnamed.ImageProcessTask;
import unnamed.ImageRepository;
import unnamed.Logger;
import unnamed.AppState;
import unnamed.PackageDao;
import unnamed.PermissionUtils;
import unnamed.SelectCountUtils;
import unnamed.ToastUtil;
import unnamed.AdUtils;

@SuppressLint("HandlerLeak")
public class PhotoAddActivity extends RootActivity {
	public static final String TAG = "PhotoAddActivity";
	/**
	 * 图片显示列表
	 */
	public GridView photoGrid;

	public PhotoAdapter photoAdapter;
	/**
	 * 选中的图片在list的位置
	 */
	public List<Integer> selectedPositions=new ArrayList();
	/**
	 * Read from the "packageId" extra, 0 when absent; onActivityResult can replace it for request
	 * 1111.
	 */
	public int packageId;
	/**
	 * Passed to each new PhotoAdapter.
	 */
	public int screenWidth;
	/**
	 * 存储指定要加入图库所有的图片在sdcard上的path
	 * 
	 */
	public List<String> selectedPaths=new ArrayList();

	/**
	 * 当前文件夹中所有图片的路径
	 */
	public List<String> allPhotoPaths;
	public LinearLayout emptyLayout;
	public LinearLayout contentLayout;

	public ImageView selectAllIcon;
	public ImageView selectStateIcon;
	/**
	 * 选中的文本
	 */
	public TextView selectedCountText;
	public TextView confirmCountText;

	public LinearLayout cancelButton;

	public RelativeLayout addButtonLayout;
	/**
	 * Set by the loader thread and applied as the title when message 1 arrives.
	 */
	public String folderName;
	public ImageRepository mediaQuery;
	// 通知 Dialog
	public ProgressDialog loadingDialog;
	public ProgressDialog processDialog;
	/**
	 * Kept so that a second back press in the process dialog can cancel it.
	 */
	public ImageProcessTask processTask;
	/**
	 * True for two seconds after the first back press in the process dialog; message 100 clears
	 * it.
	 */
	public boolean exitPending;

	/**
	 * 所有选择退出的key的处理
	 */
	public android.content.DialogInterface.OnKeyListener keyListener = new android.content.DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (!exitPending) {
						exitPending = true;
						Toast.makeText(PhotoAddActivity.this, getString(R.string.common_op_cancle), Toast.LENGTH_SHORT).show();
						messageHandler.sendEmptyMessageDelayed(100, 2000L);
					} else {
						if (processTask != null) {
							Logger.debug(TAG, "终止恢复操作----------------");
							processTask.cancel();
							dismissDialogSafely(PhotoAddActivity.this, processDialog);
							// Message 3 shows the success toast and leaves for the result page, so
							// cancelling also ends there.
							messageHandler.sendEmptyMessage(3);
						}
					}
				}
			}
			return false;
		}
	};
	/**
	 * 处理所有的消息
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				exitPending = false;
				break;
			// The folder has no images: the grid and content are hidden, the empty view is shown,
			// and the loading dialog is closed.
			case 2:
				hideBanner();
				dismissDialogSafely(PhotoAddActivity.this, loadingDialog);
				selectAllIcon.setImageResource(R.drawable.ic_select_all_off);
				photoGrid.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				break;
			// A new adapter is built on every load, including a reload after a media scan, so any
			// earlier selection is dropped.
			case 1:
				showBanner();
				emptyLayout.setVisibility(View.GONE);
				photoGrid.setVisibility(View.VISIBLE);
				photoAdapter = new PhotoAdapter(PhotoAddActivity.this, allPhotoPaths, photoGrid, messageHandler, screenWidth);
				photoGrid.setAdapter(photoAdapter);
				setTitleText(folderName);
				contentLayout.setVisibility(View.VISIBLE);
				selectAllIcon.setImageResource(R.drawable.ic_select_all_off);
				updateSelectState(0);
				dismissDialogSafely(PhotoAddActivity.this, loadingDialog);
				break;
			case 3:
				ToastUtil.show(PhotoAddActivity.this, R.string.select_album_success);
				// 跳转到结果页面
				openResultPage();
				break;
			// arg1 is the progress value, measured against the max set to the number of selected
			// images.
			case 11:
				processDialog.setProgress(msg.arg1);
				break;
			// Re-reads the adapter's selection. For example, with 10 paths and 10 selected, the
			// select-all icon turns on and allSelected becomes true. With 3 selected it turns off.
			// With 0 selected, the bar returns to state 0.
			case 4:
				if (photoAdapter != null) {
					Logger.debug(TAG, "选中图片，更新底部按钮");
					selectedPositions = photoAdapter.getSelectItems();
					// 有选择图片则，更新底部状态区
					if (selectedPositions.size() > 0) {
						SelectCountUtils.showSelectCount(PhotoAddActivity.this, selectedPositions.size(), confirmCountText);
						updateSelectState(1);
						if (selectedPositions.size() == allPhotoPaths.size()) {
							selectAllIcon.setImageResource(R.drawable.ic_select_all_on);
							allSelected = true;
						} else {
							selectAllIcon.setImageResource(R.drawable.ic_select_all_off);
							allSelected = false;
						}
					} else {
						selectAllIcon.setImageResource(R.drawable.ic_select_all_off);
						allSelected = false;
						updateSelectState(0);
					}
				}
				break;
			case 12:
				processDialog.dismiss();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = AdUtils.getScreenWidth(this);
		applyStatusBar(false);
		packageId = getIntent().getIntExtra("packageId", 0);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getResources().getString(R.string.common_loading));
		// 初始化处理
		processDialog = new ProgressDialog(this);
		processDialog.setMessage((getResources().getString(R.string.common_enc_ing)));
		processDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		processDialog.setCancelable(false);
		processDialog.setOnKeyListener(keyListener);

		mediaQuery = new ImageRepository(this);
		initViews();
		AppState.skipLockCheck = false;
		// Closed by message 1 or 2 once the folder has been read.
		loadingDialog.show();
		loadImageFolders();
	}

	/**
	 * 加载所有的照片路径到控件上
	 */
	public final void loadImageFolders() {
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				// A fresh empty list, so the size check below takes the empty branch when no
				// folder matches.
				allPhotoPaths = new ArrayList<>();
				// 1.获取所有的图片文件夹
				HashMap<String, List<String>> folders = new ImageRepository(PhotoAddActivity.this).getFolderMap();
				List<ImageBean> list = buildFolderBeans(folders);
				// The index refers to the order in which buildFolderBeans iterated the HashMap.
				// For example, with 3 folders and position 3, nothing is picked and message 2
				// shows the empty view.
				int position = getIntent().getIntExtra("position", 0);
				if (list.size() > 0 && position < list.size()) {
					folderName = list.get(position).getFolderName();
					allPhotoPaths = folders.get(list.get(position).getFolderPath());
				}
				// 2.获取到所有的图片路径
				if (allPhotoPaths.size() > 0) {
					messageHandler.sendEmptyMessage(1);
				} else {
					messageHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	public final void initViews() {
		// folderName is still null here, because loading only starts after initViews. The title
		// therefore shows the default string until message 1 sets the folder's name.
		String barText = (folderName == null) ? getString(R.string.photo_add_title) : folderName;
		setTitleText(barText);
		bindBackButton();
		showBanner();

		// All three clickable views share clickListener, which switches on the view id.
		selectAllIcon = findViewById(R.id.selectAll);
		photoGrid = findViewById(R.id.photoGrid);
		emptyLayout = findViewById(R.id.empty_photo_layout);
		contentLayout = findViewById(R.id.contentLayout);
		selectAllIcon.setOnClickListener(clickListener);

		// 加密选择文本区，没有数量
		selectStateIcon = findViewById(R.id.select_state_icon);
		selectedCountText = findViewById(R.id.select_state_text);
		// 加密选择文本区，有数量
		confirmCountText = findViewById(R.id.confirm_text);

		cancelButton = findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(clickListener);
		addButtonLayout = findViewById(R.id.add_photo_layout);
		addButtonLayout.setOnClickListener(clickListener);

	}

	/**
	 * Mirrors the select-all icon; toggled by the icon and kept in sync by message 4.
	 */
	public boolean allSelected = false;
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.selectAll:// 全选，全不选
				// Clicks before the first load has finished are ignored.
				if (allPhotoPaths == null || photoAdapter == null) {
					return;
				}
				if (!allSelected) {
					selectAllIcon.setImageResource(R.drawable.ic_select_all_on);
					photoAdapter.setAllSetlect(allPhotoPaths);
					photoAdapter.notifyDataSetChanged();
					allSelected = true;
				} else {
					selectAllIcon.setImageResource(R.drawable.ic_select_all_off);
					photoAdapter.setAllUnselect(allPhotoPaths);
					photoAdapter.notifyDataSetChanged();
					allSelected = false;
				}
				break;
			case R.id.btnCancel:
				finish();
				break;
			case R.id.add_photo_layout:
				requestProcess(packageId);
				break;
			}
		}
	};

	/**
	 * 媒体扫描完成后重新加载图片
	 */
	public MediaScannerConnection.OnScanCompletedListener scanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
		@Override
		public void onScanCompleted(String path, Uri uri) {
			Logger.info(TAG, "扫描完成");
			loadImageFolders();
		}
	};

	/**
	 * Processing starts only from onConfirm; cancelling leaves the selection as it is. The third
	 * argument is true when five or fewer images are selected.
	 */
	public final void requestProcess(final int packageId) {
		final List<Integer> positions = photoAdapter.getSelectItems();
		DialogFlowManager.getInstance().showDialogFlow(this, 1, positions.size() <= 5,
				new DialogFlowManager.DialogListener() {
					@Override
					public void onConfirm() {
						processSelectedImages(packageId);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * 处理选中的图片
	 */
	public final void processSelectedImages(int packageId) {
		if (photoAdapter == null) {
			return;
		}
		if (selectedPaths != null) {
			selectedPaths.clear();
		}
		selectedPositions = photoAdapter.getSelectItems();
		if (selectedPositions.size() > 0) {
			Logger.debug(TAG, "开始处理");
			processDialog.setMax(selectedPositions.size());
			processDialog.show();

			for (int i = 0; i < selectedPositions.size(); i++) {
				String imagePath = allPhotoPaths.get(selectedPositions.get(i));
				selectedPaths.add(imagePath);
			}
			// The task gets messageHandler to report back on, and runs on its own thread.
			processTask = new ImageProcessTask(this, mediaQuery, messageHandler, selectedPaths, packageId);
			new Thread(processTask).start();
		}
	}

	/**
	 * Looks up the package by packageId inside a database callback. If the package exists with a
	 * positive id, it opens PhotoActivity with that package; otherwise it opens
	 * EncyPhotoPackageActivity. It then finishes this activity, with CLEAR_TOP on the intent.
	 */
	public final void openResultPage() {
		DatabaseManager.getInstance().execute(new DatabaseCallback() {
			@Override
			public void onDatabase(SQLiteDatabase db) {
				PackageDao packageDao = new PackageDao(db);
				ImageBean pkg = packageDao.getImagePackage(packageId);
				Logger.debug(TAG, "图片处理完成");
				dismissDialogSafely(PhotoAddActivity.this, loadingDialog);
				dismissDialogSafely(PhotoAddActivity.this, processDialog);
				Intent intent = new Intent();
				if (pkg != null && pkg.getId() > 0) {
					intent.setClass(PhotoAddActivity.this, PhotoActivity.class);
					intent.putExtra("show_dialog_intent_sign", true);
					intent.putExtra("PackageObject", pkg);
				} else {
					intent.setClass(PhotoAddActivity.this, EncyPhotoPackageActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PhotoAddActivity.this.startActivity(intent);
				finish();
			}
		}, false);

	}

	/**
	 * Makes one bean per map entry, in the map's iteration order. The name is the last path
	 * segment, so "/sdcard/DCIM/Camera" gives "Camera". The cover is the first path, so each list
	 * must be non-empty.
	 */
	public final List<ImageBean> buildFolderBeans(HashMap<String, List<String>> folderMap) {
		List<ImageBean> list = new ArrayList<ImageBean>();
		if (folderMap.size() == 0) {
			return list;
		}

		for (Map.Entry<String, List<String>> entry : folderMap.entrySet()) {
			ImageBean mImageBean = new ImageBean();
			String key = entry.getKey();
			List<String> value = entry.getValue();

			mImageBean.setFolderPath(key);
			mImageBean.setFolderName(new File(key).getName());
			mImageBean.setImageCounts(value.size());
			mImageBean.setTopImagePath(value.get(0));

			list.add(mImageBean);
		}

		return list;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.debug(TAG, "按下返回键");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1111) {
			int pID = 0;
			if (data != null) {
				pID = data.getIntExtra("packageId", 0);
			}
			if (resultCode == 1111 && pID > 0) {
				packageId = pID;
				requestProcess(pID);
			}
		} else if (requestCode == 1 && PermissionUtils.hasPermission()) {
			messageHandler.post(() -> {
				checkAndProcess();
			});
		}
	}

	/**
	 * Same confirmation flow as requestProcess, but its listener reads the activity's packageId
	 * when confirmed.
	 */
	private void checkAndProcess() {
		final List<Integer> positions = photoAdapter.getSelectItems();
		DialogFlowManager.getInstance().showDialogFlow(this, 1, positions.size() <= 5,
				new ProcessCallback(this));
	}

	/**
	 * State 1 turns the icon on; state 0 turns it off and also resets the count text to 0. In
	 * state 1 the caller sets the count itself, as message 4 does.
	 */
	public final void updateSelectState(int state) {
		selectStateIcon.setBackgroundResource(state == 1 ? R.drawable.select_state_on
				: R.drawable.select_state_off);
		SelectCountUtils.updateLabels(this, state, selectedCountText);
		if (state == 0) {
			SelectCountUtils.showSelectCount(this, 0, confirmCountText);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_photo_add;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}
}
