/*
 * Confirmation listener that starts processing the owner's selected images with its current
 * packageId; cancel does nothing.
 */
package com.cy.privatespace;

import unnamed.DialogFlowManager;

public class ProcessCallback implements DialogFlowManager.DialogListener {
	private final PhotoAddActivity owner;

	public ProcessCallback(PhotoAddActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
		owner.processSelectedImages(owner.packageId);
	}

	@Override
	public void onCancel() {
	}
}
