/*
 * Changes an already stored security e-mail. Each resume reloads the current address from the
 * database through runAsync. EmailSaver's isEnabled asks the app service to replace the old
 * address with the new one. Its isReady saves the new address locally and shows a dialog that
 * closes the screen, and its isActive shows an error toast.
 */
package com.cy.privatespace.forgetpwd;

import android.database.sqlite.SQLiteDatabase;

import com.cy.privatespace.PrivateSpaceApplication;
import com.cy.privatespace.R;

import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.StatusChecker;
import unnamed.ToastUtil;
import unnamed.UserDao;

/**
 * 修改已存密保邮
 */
public class ChangeEmailActivity extends BaseEmailActivity {

    //存储本地原始密保邮信息--查询到的本地密保邮信息
    String currentEmail;

    @Override
    public void onResume() {
        super.onResume();
        // 获取本身已经存储的密保邮
        DatabaseManager.getInstance().runAsync(new DatabaseCallback() {
            @Override
            public void onDatabase(SQLiteDatabase db) {
                // 本地存储的密保邮
                currentEmail = new UserDao(db).getEmail();
            }
        }, false);
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.modify_email_hint);
    }

    @Override
    public String getSubtitleText() {
        return getResources().getString(R.string.modify_email_title);
    }

    @Override
    public StatusChecker createVerifier(String email) {
        return new EmailSaver(email);
    }

    private class EmailSaver implements StatusChecker {

        private String email;

        public EmailSaver(String email) {
            this.email = email;
        }

        @Override
        public boolean isReady() {
            saveEmail(email);
            showMessageDialog(getString(R.string.reset_email_ok_dialog_text));
            return false;
        }

        @Override
        public boolean isEnabled() {
            // A missing, empty or "0" stored e-mail counts as none, so no update request is sent.
            if (null == currentEmail || currentEmail.equals("") || currentEmail.equals("0")) {
                return false;
            } else {
                return PrivateSpaceApplication.instance.appService.updateEmail(currentEmail, email);
            }
        }

        @Override
        public boolean isActive() {
            ToastUtil.show(ChangeEmailActivity.this, R.string.option_error);
            return false;
        }
    }
}
