/*
 * Links the confirmation flow to the activity: confirming moves the chosen folder's files through
 * moveMusicFiles, and cancelling does nothing.
 */
package com.cy.privatespace;

import unnamed.DialogFlowManager;

public class PackageOptionsCallback implements DialogFlowManager.DialogListener{

	public final PackageOptionsListener listener;
	
	public PackageOptionsCallback(PackageOptionsListener listener){
		this.listener=listener;
	}
	
	@Override
	public void onCancel(){
		
	}

	@Override
	public void onConfirm() {
		listener.activity.moveMusicFiles(listener.musicList);
	}
	
}
