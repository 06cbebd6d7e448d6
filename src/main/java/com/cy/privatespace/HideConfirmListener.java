/*
 * Waits for confirmation of the dialog flow opened from the package menu, then hands that menu's
 * activity and image paths to PhotoPackageActivity to start processing; cancelling does nothing.
 */
package com.cy.privatespace;

import unnamed.DialogFlowManager;

public class HideConfirmListener implements DialogFlowManager.DialogListener {
    public final PackageMenuListener menuListener;

    public HideConfirmListener(PackageMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onConfirm() {
        PackageMenuListener listener = menuListener;
        PhotoPackageActivity.startProcessing(listener.activity, listener.imagePaths);
    }

    @Override
    public void onCancel() {
    }
}
