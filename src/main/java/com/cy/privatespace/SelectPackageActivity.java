/*
 * Reuses the encrypted photo package screen as an album picker and hides its empty layout and edit
 * icon. When package creation reports status 23, it shows a success toast, returns the id as
 * packageId with result code 1111, and closes. Any other status is handled by the parent class.
 */
package com.cy.privatespace;

import android.content.Intent;
import android.view.View;


import unnamed.ToastUtil;

public class SelectPackageActivity extends EncyPhotoPackageActivity {
    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.rl_empty_layout).setVisibility(View.GONE);
        editModeIcon.setVisibility(View.GONE);
    }

    @Override
    public void handleCreateResult(int status, int requestCode, String errorMessage) {
        if (status == 23) {
            ToastUtil.show(this, R.string.package_creat_success);
            Intent resultIntent = new Intent();
            // The requestCode argument is what the caller receives as the package id.
            resultIntent.putExtra("packageId", requestCode);
            setResult(1111, resultIntent);
            closeActivity();
        } else {
            super.handleCreateResult(status, requestCode, errorMessage);
        }
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.select_album);
    }

    @Override
    public boolean isEditable() {
        return true;
    }
}
