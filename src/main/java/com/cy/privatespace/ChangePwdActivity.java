/*
 * Runs a three-step password change on the base class's keypad: the old password, then the new
 * one, then the new one again. submitInput moves through the steps with isOld and isFirst. After
 * an error, inputDigit makes the first digit typed put back the prompt for the step that failed.
 * The stored password is refreshed by loadUserInfo on every resume and is compared in its
 * encrypted form.
 */
package com.cy.privatespace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import unnamed.Logger;
import unnamed.PermissionUtils;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseLoginActivity {
    public static final String TAG = "ChangePwdActivity";
    /**
     * Hold the two entries of the new password; both are cleared whenever a check fails.
     */
    public String firstPwd;
    public String secondPwd;
    public boolean isFirst = false;
    public boolean isOld = true;
    public boolean inputDigit = false;

    @Override
    public void appendDigit(String tag) {
        // Set only after an error, so the error text stays until the user types again, then gives
        // way to the old- or new-password prompt.
        if (inputDigit) {
            if (isOld) {
                showMessage(getString(R.string.old_pwd));
            } else {
                showMessage(getString(R.string.new_pwd));
            }
            inputDigit = false;
        }
        super.appendDigit(tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageView.setText(R.string.old_pwd);
        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }

    @Override
    public void submitInput() {
        if (isOld) {
            String input = getInputText();
            // An absent or empty stored password counts as a mismatch whatever is typed.
            if (password == null || password.equals("") || !password.equals(PermissionUtils.encrypt(input))) {
                firstPwd = null;
                secondPwd = null;
                showErrorAndShake(getString(R.string.old_pwd_error));
                isFirst = true;
                inputDigit = true;
                return;
            }
            isOld = false;
            isFirst = true;
            clearInputWithMessage(getString(R.string.new_pwd));
            setHintText(getString(R.string.input_again));
            return;
        }
        if (isFirst) {
            Logger.debug(TAG, "first input");
            firstPwd = getInputText();
            clearInputWithMessage(getString(R.string.again));
            setHintText(getString(R.string.input_again));
            isFirst = false;
            inputDigit = false;
        } else {
            Logger.debug(TAG, "second input");
            secondPwd = getInputText();
            Logger.info(TAG, "comparing first and second input");
            // Only an exact match is saved. CLEAR_TOP returns to a PrivacyActivity already in the
            // task, closing what lies above it.
            if (secondPwd.equals(firstPwd)) {
                PermissionUtils.savePassword(secondPwd);
                Intent mainIntent = new Intent();
                mainIntent.setClass(this, PrivacyActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
                Toast.makeText(getApplicationContext(), getString(R.string.changed_pwd), Toast.LENGTH_LONG).show();
            } else {
                firstPwd = null;
                secondPwd = null;
                showErrorAndShake(getString(R.string.not_same));
                // A mismatch goes back to the first new-password entry, not to the old-password
                // check.
                isFirst = true;
                inputDigit = true;
            }
        }
    }
}
