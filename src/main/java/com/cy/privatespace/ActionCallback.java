/*
 * Passes a dialog's confirm to its owning activity, which then re-checks whether the ad image
 * should show; cancel does nothing.
 */
package com.cy.privatespace;

import unnamed.DialogFlowManager;

public class ActionCallback implements DialogFlowManager.DialogListener {
    public final PrivacyActivity activity;

    public ActionCallback(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        PrivacyActivity.triggerAdRefresh(activity);
    }

    @Override
    public void onCancel() {}
}
