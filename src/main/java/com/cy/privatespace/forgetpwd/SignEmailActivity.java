/*
 * Registers a user's e-mail address for password recovery. createVerifier hands the base screen a
 * SignTask, whose three checker methods do separate jobs: one sends the sign-up request, one shows
 * the resulting hint as a toast, and one stores the address and shows a closing dialog. The outer
 * message field is shared between them: the request step writes it and the toast step reads it. A
 * successful reply also has its user id written into the local user row.
 */
package com.cy.privatespace.forgetpwd;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;

import com.cy.privatespace.PrivateSpaceApplication;
import com.cy.privatespace.R;

import org.json.JSONObject;

import unnamed.AdUtils;
import unnamed.DatabaseManager;
import unnamed.PermissionUtils;
import unnamed.StatusChecker;
import unnamed.ToastUtil;

public class SignEmailActivity extends BaseEmailActivity {
    private String message;

    @Override
    public StatusChecker createVerifier(String email) {
        return new SignTask(email, this);
    }

    private class SignTask implements StatusChecker {
        private Context context;
        private String deviceId;
        private String androidId;
        private String deviceModel;
        private String email;

        SignTask(String email, Context context) {
            this.email = email;
            this.context = context;
        }

        /**
         * Sends the e-mail, device id, Android id and model to the sign endpoint unless signing is
         * disabled; if it is disabled, message becomes the cannot-email hint. Returns true only
         * for a non-null reply that passes the success check, and only that case saves the user
         * id. A null reply or disabled signing yields false.
         */
        @Override
        public boolean isEnabled() {
            message = getString(R.string.hint_thinking);
            deviceId = AdUtils.getDeviceId(context);
            androidId = AdUtils.getAndroidId(context);
            deviceModel = android.os.Build.MODEL;
            if (!PermissionUtils.isSignDisabled()) {
                String resString = PrivateSpaceApplication.instance.appService.
                        signEmail(email,deviceId,androidId,deviceModel);
                if (resString != null && PermissionUtils.isSuccess(resString)) {
                    saveUserId(resString);
                }
                if (resString != null)
                    return PermissionUtils.isSuccess(resString);
            } else {
                message = context.getString(R.string.hint_cannot_email);
            }
            return false;
        }

        @Override
        public boolean isActive() {
            // Shows whichever hint isEnabled last left in message.
            ToastUtil.show(context, message);
            return false;
        }

        @Override
        public boolean isReady() {
            saveEmail(email);
            showFinishDialog();
            return false;
        }
    }

    /**
     * The server's id for this user goes into the user row, where the login screen's recovery and
     * the e-mail prompt look it up.
     */
    private void saveUserId(String response) {
        // Any failure, such as a reply with no user_id string, is printed and swallowed, so the
        // row stays unchanged. The update touches only the row whose _id is 1.
        try {
            ContentValues cv = new ContentValues();
            cv.put("user_id", new JSONObject(response).getString("user_id"));
            DatabaseManager.getInstance().getDatabase().update("user", cv, "_id=?", new String[]{"1"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFinishDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.hint_sign_email))
                .setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
        // The dismiss listener closes the screen, not the empty button handler. Pressing OK or
        // dismissing the dialog any other way both end the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.forgetpwd_sign);
    }

    @Override
    public String getSubtitleText() {
        return getResources().getString(R.string.hint_sign_instructions);
    }
}
