/*
 * Handles clicks in a folder's bottom menu, holding the activity, the folder's image paths and its
 * grid position as given by showPackageMenu. One choice opens the add-images screen; the other
 * starts a dialog flow whose confirmation, through HideConfirmListener, processes the stored
 * paths.
 */
package com.cy.privatespace;

import android.content.Intent;
import android.view.View;

import java.util.List;

import unnamed.DialogFlowManager;

public class PackageMenuListener implements View.OnClickListener {

    public final PhotoPackageActivity activity;
    public final List imagePaths;
    public final int position;

    public PackageMenuListener(PhotoPackageActivity activity, List imagePaths, int position) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_images: {
                Intent intent = new Intent(activity, PhotoAddActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("packageId", PhotoPackageActivity.getPackageId(activity));
                activity.startActivity(intent);
                break;
            }
            case R.id.tv_hide_package: {
                // True only for five or fewer images: 5 paths gives true, 6 gives false.
                boolean isVip = imagePaths.size() <= 5;
                DialogFlowManager.getInstance()
                        .showDialogFlow(activity, 1, isVip,
                                new HideConfirmListener(this));
                break;
            }
        }
        // Runs after either branch and for any other view id, so every click closes the menu.
        PhotoPackageActivity.getMenuDialog(activity).dismiss();
    }
}
