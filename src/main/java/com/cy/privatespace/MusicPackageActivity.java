/*
 * Scans the device for music grouped by folder, shows each folder as a grid cell, and lets the
 * user either open a folder in MusicAddActivity or move all its files into the package given by
 * the packageId extra. The scan runs on a worker thread that fills folderMusicMap and folders,
 * then posts message 1 or 2 to handler, which builds the adapter on the main thread. A long press
 * opens an options dialog through PackageOptionsListener. Confirming there calls moveMusicFiles,
 * whose MoveFilesTask reports progress and ends with message 5, after which processPackage loads
 * the package and hands over to MusicActivity.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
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

import com.cy.privatespace.adapter.GroupMusicAdapter;
import com.cy.privatespace.entity.MusicBean;
import com.cy.privatespace.entity.MusicFileBean;
import com.cy.privatespace.entity.MusicSys;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppState;
import unnamed.BottomDialog;
import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.FileDeleter;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.MediaStoreUtils;
import unnamed.AsyncDatabaseTask;
import unnamed.MusicDao;
import unnamed.MusicManager;
import unnamed.PackageDao;

@SuppressLint("HandlerLeak")
public class MusicPackageActivity extends RootActivity {

	/**
	 * 文件夹路径与其中音乐文件的对应关系
	 */
	public HashMap<String,List<MusicSys>> folderMusicMap=new HashMap<String,List<MusicSys>>();
	
	/**
	 * 文件夹bean集合
	 */
	public List<MusicFileBean> folders=new ArrayList<MusicFileBean>();
	
	public ProgressDialog loadingDialog;
	
	public GroupMusicAdapter adapter;
	public ImageView emptyView;
	public ListView listView;
	public GridView gridView;
	public Context context;
	public ProgressDialog progressDialog;
	
	public BottomDialog optionsDialog;
	
	public TextView statusText;
	
	public int packageId;
	
	public static final String TAG="MusicPackageActivity";
	
	/**
	 * 1:有文件夹 2:无文件夹 3:移动进度 4:空间不足 5:移动完成
	 */
	public Handler handler=new Handler(){

		// A Handler created with no argument binds to the looper of the thread that creates it,
		// which is the main thread for an activity field, so these view changes run on the UI
		// thread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				statusText.setVisibility(View.GONE);
				showBanner();
				gridView.setVisibility(View.VISIBLE);
				// A fresh adapter over the list the scan just built, so grid positions match
				// indices in folders.
				adapter=new GroupMusicAdapter(MusicPackageActivity.this, folders);
				gridView.setAdapter(adapter);
				
				dismissDialogSafely(MusicPackageActivity.this, loadingDialog);
				break;
			case 2:
				statusText.setVisibility(View.VISIBLE);
				hideBanner();
				
				dismissDialogSafely(MusicPackageActivity.this, loadingDialog);

				gridView.setVisibility(View.GONE);
				break;
			case 3:
				// arg1 is the number of files handled before the current one.
				progressDialog.setProgress(msg.arg1);
				break;
			case 4:
				// Both dialogs are dismissed because the space error can arrive while either of
				// them is showing.
				dismissDialogSafely(MusicPackageActivity.this, loadingDialog);
				dismissDialogSafely(MusicPackageActivity.this, progressDialog);
				Toast.makeText(PrivateSpaceApplication.appContext, 
						"存储空间不足, 请清理", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				processPackage();
				break;
			}
		}
	};
	
	public final void loadMusicInBackground(){
		new Thread(new Runnable() {
			public void run() {
				// The scanned results are written to the shared fields before any message is
				// posted, so the handler reads the new lists.
				Looper.prepare();
				if(context==null){
					return;
				}
				MusicManager musicManager=new MusicManager(context);
				folderMusicMap=musicManager.scanFolders();

				folders=buildFolders(folderMusicMap);
				// An empty result sends message 2, which shows the status text and hides the grid.
				if(folders.size()>0){
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	
	/**
	 * Each map entry becomes one folder bean: the path is the key, the last path segment is the
	 * name (so /sdcard/Music/Rock gives Rock), the file count is set, and the first file's
	 * original path becomes the cover. Each list must hold at least one file for get(0). Order
	 * follows HashMap iteration, so it is not sorted.
	 */
	public final List<MusicFileBean> buildFolders(HashMap<String,List<MusicSys>> folderMusicMap){
		List<MusicFileBean> result=new ArrayList<MusicFileBean>();
		
		if(folderMusicMap.size()==0){
			return result;
		}
		
		Iterator<Map.Entry<String, List<MusicSys>>> iterator=folderMusicMap.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, List<MusicSys>> entry=iterator.next();
			MusicFileBean folder=new MusicFileBean();
			String key=entry.getKey();
			List<MusicSys> musicList=entry.getValue();
			folder.setFolderPath(key);
			File file=new File(key);
			String folderName=file.getName();
			folder.setFolderName(folderName);
			folder.setMusicCounts(musicList.size());
			folder.setTopImagePath(musicList.get(0).filePathFrom);
			
			result.add(folder);
		}
		
		return result;
	}
	
	public final void initViews(){
		setTitleText(getString(R.string.app_name_basic_version));
		bindBackButton();
		showBanner();
		emptyView=this.findViewById(R.id.music_empty_imageView);
		listView=findViewById(R.id.music_folder_listView);
		gridView=findViewById(R.id.music_folder_gridView);
		// Grid mode is used: the list view and the empty image are hidden.
		listView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		statusText=findViewById(R.id.music_status_textView);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(MusicPackageActivity.this,MusicAddActivity.class);
				intent.putExtra("packageId", packageId);
				intent.putExtra("keyName", folders.get(position).getFolderPath());
				// The cast to Serializable lets the list go into the intent; it is the same
				// folder's list held in folderMusicMap.
				intent.putExtra("dateList", (Serializable)folderMusicMap.get(folders.get(position).getFolderPath()));
				startActivity(intent);
			}
			
		});
		
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showHideDialog(position);
				
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}
	
	/**
	 * Builds a bottom dialog whose message names the folder. The listener gets this activity, the
	 * folder's files and the position, and it dismisses optionsDialog after a choice, which is why
	 * the dialog is kept in a field.
	 */
	public final void showHideDialog(int position){
		BottomDialog.Builder builder=new BottomDialog.Builder(context);
		builder.setIcon(10);
		MusicFileBean item=folders.get(position);
		String keyName=item.getFolderName();
		List<MusicSys> musicList=folderMusicMap.get(folders.get(position).getFolderPath());
		builder.setMessage("加密隐藏'"+keyName+"'的全部音频");
		
		PackageOptionsListener listener=new PackageOptionsListener(this, musicList, position);
		builder.setOnClickListener(listener);
		
		optionsDialog=builder.build();
		optionsDialog.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyStatusBar(false);
		if(FileUtils.shouldFinish(this)){
			finish();
		}
		
		// A missing extra yields package id 0.
		packageId=getIntent().getIntExtra("packageId", 0);
		
		loadingDialog=new ProgressDialog(this);
		
		loadingDialog.setMessage(getResources().getString(R.string.loading_waiting));

		initViews();
		
		context=MusicPackageActivity.this;
		
		AppState.lockEnabled=false;
		loadingDialog.show();
		loadMusicInBackground();
		
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.package_isMoving));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// It cannot be cancelled, so a move cannot be dismissed halfway.
		progressDialog.setCancelable(false);
	}
	
	public final void moveMusicFiles(List<MusicSys> musicList){
		// A null list, meaning the folder path was not in the map, does nothing.
		if(musicList==null){
			return;
		}
		progressDialog.show();
		// The bar's maximum is the number of files.
		progressDialog.setMax(musicList.size());
		new MoveFilesTask(musicList).start();
	}
	
	/**
	 * Runs inside a database callback. It checks free space first, then handles files one by one
	 * from the end of the list, and ends with message 5 unless space was short.
	 */
	public class MoveFilesTask extends AsyncDatabaseTask{

		public List<MusicSys> musicList;
		
		public MoveFilesTask(List<MusicSys> musicList){
			super(true);
			this.musicList=musicList;
		}
		
		@Override
		public void onDatabase(SQLiteDatabase db) {
			// Sizes are strings; any that fail to parse add nothing, so "1000", "abc" and "500"
			// sum to 1500.
			long fileSize=0;
			for(int i=0;i<musicList.size();i++){
				try{
					fileSize+=Long.parseLong(musicList.get(i).size);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			new StringBuilder().append("fileSize:").append(fileSize);
			// When the total exceeds FileUtils.getFreeSpace(), message 4 reports it and nothing is
			// moved.
			if(fileSize>FileUtils.getFreeSpace()){
				handler.sendEmptyMessage(4);
				return;
			}
			
			MusicDao dao=new MusicDao(db);
			int m=0;
			for(int i=musicList.size()-1;i>=0;i--){
				MusicSys music=musicList.get(i);
				// Each record is stamped with this package's id before it is inserted.
				music.packageId=packageId;
				String fromPath=music.filePathFrom;
				String toPath=music.filePathNew;
				// Only when both paths are set and FileUtils.canMove returns true is the source
				// deleted, the record stored and its MediaStore entry removed. Other files are
				// skipped but still counted in progress.
				if(fromPath!=null
						&&toPath!=null
						&&FileUtils.canMove(fromPath, toPath)){
					FileDeleter.delete(music.filePathFrom);
					dao.insert(music);
					MediaStoreUtils.removeFromMediaStore(MusicPackageActivity.this, music.filePathFrom);
				}
				// For three files the bar receives 0, 1 and 2, and then message 5 closes
				// everything.
				Message msg=handler.obtainMessage();
				msg.what=3;
				msg.arg1=m;
				handler.sendMessage(msg);
				m++;
				
				//update mediaStore
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(music.filePathFrom))));
				MediaScannerConnection.scanFile(MusicPackageActivity.this,
						new String[] {
								music.filePathFrom
						},
						new String[] {
							"audio/*"
						},
						null);
			}
			handler.sendEmptyMessage(5);
		}
		
		
	}
	
	/**
	 * Reads the package by packageId in a database callback, closes both dialogs, opens
	 * MusicActivity with the package bean and FLAG_ACTIVITY_CLEAR_TOP, then closes this screen.
	 */
	public final void processPackage(){
		DatabaseManager.getInstance().execute(new DatabaseCallback() {

			@Override
			public void onDatabase(SQLiteDatabase db) {
				PackageDao dao=new PackageDao(db);
				MusicBean musicBean=dao.getMusicPackage(packageId);
				
				Logger.log(TAG,"视频处理完成");

				dismissDialogSafely(MusicPackageActivity.this, loadingDialog);
				dismissDialogSafely(MusicPackageActivity.this, progressDialog);
				
				Intent intent=new Intent(MusicPackageActivity.this,MusicActivity.class);
				intent.putExtra("PackageObject", musicBean);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				
				closeActivity();

				
			}
		}, false);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_music_package_gridview;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only logs the back key; the default handling still runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Logger.log(TAG, "按下返回键");
		}
		return super.onKeyDown(keyCode, event);
	}
}
