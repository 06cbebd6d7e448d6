/*
 * Handles the buttons of the folder options dialog. One opens MusicAddActivity for the folder; the
 * other starts a confirmation flow that can lead to moving all of its files.
 */
package com.cy.privatespace;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;
import java.util.List;

import unnamed.DialogFlowManager;

public class PackageOptionsListener implements View.OnClickListener {

	public final MusicPackageActivity activity;
	public final List musicList;
	public final int position;
	
	public PackageOptionsListener(MusicPackageActivity activity, List musicList, int position){
		this.activity=activity;
		this.musicList=musicList;
		this.position=position;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_text2:
			Intent intent=new Intent(activity,MusicAddActivity.class);
			intent.putExtra("packageId", activity.packageId);
			intent.putExtra("keyName", activity.folders.get(position).getFolderPath());
			intent.putExtra("dateList", (Serializable)musicList);
			activity.startActivity(intent);
			break;
		case R.id.dialog_text3:
			// The flag passed is true when the folder has five files or fewer.
			DialogFlowManager.getInstance().showDialogFlow(activity, 7,
					musicList.size()<=5, new PackageOptionsCallback(this));
			break;
		default:
			break;
		}
		// The dialog closes after any click, whether its id matched a case or not.
		activity.optionsDialog.dismiss();
	}
	
}
