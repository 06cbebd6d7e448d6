/*
 * Asks for a new password twice on a keypad screen inherited from BaseLoginActivity. On the first
 * submit, submitInput stores the entry and clears the input; on the second it compares the two
 * entries. A match updates the password in the sign-in flow, or saves a new one otherwise. A
 * mismatch clears both entries, shows an error with a shake and starts over. Intent extras choose
 * the flow, whether back may exit, and a set-password mode that changes the message and hides the
 * title.
 */
package com.cy.privatespace;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import unnamed.Logger;
import unnamed.PermissionUtils;
import unnamed.ToastUtil;
import unnamed.UserInfoPrefs;

public class SetPwdActivity extends BaseLoginActivity {
    public static final String TAG = "SetPwdActivity";
    public String firstPassword;
    public String secondPassword;
    public boolean signInFlow;
    public boolean setPwdMode = false;
    public boolean awaitingFirstInput = true;
    /**
     * Set after a mismatch. The next digit typed replaces the error with the edit notice and
     * clears this flag.
     */
    public boolean mismatchPending = false;

    @Override
    public void appendDigit(String code) {
        if (mismatchPending) {
            showMessage(getString(R.string.setpwd_edit_notice));
            mismatchPending = false;
        }
        super.appendDigit(code);
    }

    @Override
    public void submitInput() {
        if (awaitingFirstInput) {
            Logger.debug(TAG, "first input");
            firstPassword = getInputText();
            clearInputWithMessage(getString(R.string.setpwd_input_again));
            awaitingFirstInput = false;
            mismatchPending = false;
        } else {
            Logger.debug(TAG, "second input");
            secondPassword = getInputText();
            Logger.verbose(TAG, "comparing first and second input");
            if (secondPassword.equals(firstPassword)) {
                if (signInFlow) {
                    verifyAndSave(secondPassword);
                } else {
                    saveNewPassword(secondPassword);
                }
            } else {
                // 如果两次密码不正确，需要重新输入
                firstPassword = null;
                secondPassword = null;
                showErrorAndShake(getString(R.string.setpwd_error));
                // The next submit is taken as a fresh first entry.
                awaitingFirstInput = true;
                mismatchPending = true;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signInFlow = getIntent().getBooleanExtra("intent_setpwd_sign_bo", false);
        boolean canExitWhenBack = getIntent().getBooleanExtra("can_exit_sign", false);
        setBackExitEnabled(canExitWhenBack);
        backButton.setVisibility(View.VISIBLE);
        setPwdMode = getIntent().getBooleanExtra("setpwd", false);
        if (setPwdMode) {
            messageView.setText(getString(R.string.login_tip));
            titleText.setVisibility(View.GONE);
        }
    }

    public final void verifyAndSave(String s) {
        // Updating requires PermissionUtils to report a verified password. On success the screen
        // returns result 1111 and closes; otherwise a failure toast shows and the screen stays
        // open.
        if (PermissionUtils.isPasswordVerified()) {
            PermissionUtils.updatePassword(s);
            ToastUtil.show(this, R.string.reset_password_success);
            setResult(1111);
            finish();
        } else {
            ToastUtil.show(this, R.string.reset_password_failed);
        }
    }

    public final void saveNewPassword(String s) {
        PermissionUtils.savePassword(s);
        try {
            // Inserts empty values at this provider URI. Any exception is caught, so the redirect,
            // the relogin flag clear and finish still run.
            Uri uri = Uri.parse("content://com.privatro.hiappde.user.infoprovider/insert");
            ContentValues values = new ContentValues();
            getContentResolver().insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        redirectToSignEmailIfNeeded();
        UserInfoPrefs.clearNeedRelogin(this);
        finish();
    }
}
