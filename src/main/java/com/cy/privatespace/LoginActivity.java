/*
 * Lock screen that checks a typed PIN against the stored password hash and, on a match, opens
 * PrivacyActivity unless the launching intent asks only for re-login. Each digit triggers
 * checkPassword, which MD5-hashes the whole input and unlocks as soon as it matches, so the normal
 * path needs no submit step. The underlined title starts password recovery through
 * PwdRecoveryAction. It picks a route from the encrypted table's row count and the saved user id;
 * its online route is rate-limited by checkLockout and driven by UnlockHelper calling back into
 * the StatusChecker methods. onResume refreshes user info, title visibility and the intent extras
 * each time the screen returns.
 */
package com.cy.privatespace;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;

import com.cy.privatespace.encrypted.UpdataEncryptedActivity;
import com.cy.privatespace.encrypted.WayBackDialog;
import com.cy.privatespace.entity.UserInfoObject;
import com.cy.privatespace.forgetpwd.IndentCodeActivity;

import unnamed.Logger;
import unnamed.PermissionUtils;
import unnamed.StatusChecker;
import unnamed.ToastUtil;
import unnamed.UnlockHelper;
import unnamed.UserInfoPrefs;
import unnamed.PrefsUtils;

/**
 * 登录界面，输入密码后登入PrivacyActivivty界面
 */
public class LoginActivity extends BaseLoginActivity {
    public static final String TAG = LoginActivity.class.getSimpleName();
    public String deviceAdminFlag;
    public String callerPackage;
    /**
     * MD5 of the most recent input, set by checkPassword and reused by submitInput.
     */
    public String userPwdMd5;
    public UnlockHelper unlockHelper;

    @Override
    public void appendDigit(String digit) {
        showMessage(getString(R.string.wait_please));
        super.appendDigit(digit);
        if (getInputText().length() >= 15) {
            return;
        }
        if (password != null && !password.equals("")) {
            checkPassword();
        }
    }

    /**
     * Only reads extras when a bundle is present, so both fields keep their earlier values when a
     * later intent carries none.
     */
    public void readIntentExtras() {
        Bundle parameters = getIntent().getExtras();
        if (parameters != null) {
            deviceAdminFlag = parameters.getString("isDeviceAdminSetting");
            callerPackage = getIntent().getStringExtra("packageName");
        }
    }

    @Override
    public void submitInput() {
        onPasswordVerified(userPwdMd5);
    }

    /**
     * Rate limit kept in PermissionUtils as an error count and a last-error time; returns true
     * when an attempt may go ahead. Trace from count 0: a call more than 30 s after the last one
     * resets and passes, and calls under 30 s apart raise the count to 1, 2 and 3 and pass. The
     * next call sees 3, resets the count, stores now + 60 s as the last time and fails. While that
     * stored time is ahead of now the difference is negative, so the last branch refuses and
     * reports the remaining seconds.
     */
    public final boolean checkLockout() {
        long lastErroTime = PermissionUtils.getLastErrorTime(this);
        long nowTime = System.currentTimeMillis();
        int erroTimes = PermissionUtils.getErrorCount(this);
        if (erroTimes >= 3) {
            PermissionUtils.setErrorCount(this, 0);
            PermissionUtils.setLastErrorTime(this, nowTime + 60 * 1000);
            ToastUtil.show(this, getString(R.string.check_passwd_counter).replace("@@@", "60"));
            return false;
        } else if (nowTime - lastErroTime > 30 * 1000) {
            PermissionUtils.setErrorCount(this, 0);
            PermissionUtils.setLastErrorTime(this, nowTime);
        } else if (nowTime - lastErroTime < 30 * 1000 && nowTime - lastErroTime > 0) {
            PermissionUtils.setErrorCount(this, erroTimes + 1);
            PermissionUtils.setLastErrorTime(this, nowTime);
        } else {
            // Integer division truncates, e.g. 45900 ms left shows 45 and 500 ms left shows 0.
            ToastUtil.show(this, getString(R.string.check_passwd_counter).replace("@@@", (lastErroTime - nowTime) / 1000 + ""));
            return false;
        }
        return true;
    }

    public final String getLanguage() {
        // Only Chinese maps to "zh"; every other language is sent as "en" to the user-info lookup
        // in PwdRecoveryAction.
        String lan = getResources().getConfiguration().locale.getLanguage();
        if (lan.endsWith("zh")) {
            return "zh";
        } else {
            return "en";
        }
    }

    /**
     * A mismatch returns silently so typing can continue; a match verifies, closes this screen and
     * fades it out.
     */
    public synchronized void checkPassword() {
        String loginPwd = getInputText();
        userPwdMd5 = PermissionUtils.md5(loginPwd);
        Logger.debug(TAG, "checkPassword");
        if (password.equals(userPwdMd5) != true) {
            return;
        }
        onPasswordVerified(userPwdMd5);
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * Compares the stored hash again so submitInput gets the same check. On success the re-login
     * flag is cleared, and when the intent carries NEED_RELOGIN_KEY true nothing new is started.
     */
    public final void onPasswordVerified(String pwdMd5) {
        Logger.debug(TAG, "onPasswordVerified");
        if (password != null && password.equals(pwdMd5)) {
            UserInfoPrefs.clearNeedRelogin(this);
            boolean needRelogin = getIntent().getBooleanExtra("NEED_RELOGIN_KEY", false);
            if (needRelogin == false) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, PrivacyActivity.class);
                // Forwards the caller's "type" extra, 0 when absent.
                intent.putExtra("type", getIntent().getIntExtra("type", 0));
                startActivity(intent);

                redirectToSignEmailIfNeeded();
            }
        } else {
            messageView.setText("密码有误，请重试");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setVisibility(View.VISIBLE);
        TextPaint textPaint = titleText.getPaint();
        textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        titleText.setOnClickListener(new PwdRecoveryAction(this));
        unlockHelper = new UnlockHelper();

        setBackExitEnabled(true);
        Logger.info(TAG, "LoginActivity");
        // Resets the "forget" flag each time the screen is created; PwdRecoveryAction.onClick sets
        // it to "forget" before opening UpdataEncryptedActivity.
        PrefsUtils.putString(getApplication(), "forget", "");
        backButton.setVisibility(View.GONE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Intents marked with indentcode_intent_sign are not stored, so getIntent keeps the
        // earlier extras (type, NEED_RELOGIN_KEY, packageName) that later checks read.
        if (!intent.getBooleanExtra("indentcode_intent_sign", false)) {
            setIntent(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onresume");
        super.onResume();
        // Reloads userInfo before the title check below, because the recovery link depends on it.
        loadUserInfo();

        String indentsql = "select * from encrypted";
        Cursor numCursor = database.rawQuery(indentsql, null);
        int numCount = numCursor.getCount();
        numCursor.close();
        // The recovery link shows when a user id is saved or any encrypted records exist, and is
        // hidden otherwise.
        if (userInfo != null && userInfo.getUser_id() != null && !userInfo.equals("")) {
            titleText.setVisibility(View.VISIBLE);
        } else if (numCount != 0) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        readIntentExtras();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Recovery entry point, and also the StatusChecker handed to UnlockHelper.start. isEnabled
     * loads the account into this object's own userInfo field, separate from the activity's field,
     * and isReady reads it, so isReady depends on isEnabled having returned true first.
     */
    public class PwdRecoveryAction implements StatusChecker, View.OnClickListener {
        public UserInfoObject userInfo;
        public Context context;

        public PwdRecoveryAction(Context context) {
            this.context = context;
        }

        //核验是否可以激活
        @Override
        public boolean isReady() {
            // Needs both a reset email and an identity code; with both present it opens
            // IndentCodeActivity with them. It returns false in every case.
            String email = userInfo.getEmail();
            String indentCode = userInfo.getIndent_code();
            if (email == null || email.equals("")) {
                ToastUtil.show(context, R.string.tip_set_reset_email);
            } else if (indentCode == null || indentCode.equals("")) {
                ToastUtil.show(context, R.string.tip_set_indent_code);
            } else {
                Intent intent = new Intent(context, IndentCodeActivity.class);
                intent.putExtra("email", email);
                intent.putExtra("indent_code", indentCode);
                startActivity(intent);
            }
            return false;
        }

        //核验是否启用
        @Override
        public boolean isEnabled() {
            // Clears the loaded account first so a failed lookup leaves it null. The lookup uses
            // the activity's saved user id and the "zh"/"en" code from getLanguage.
            String userId = null;
            userInfo = null;
            if (LoginActivity.this.userInfo != null) userId = LoginActivity.this.userInfo.getUser_id();
            boolean status = true;
            if (userId == null || userId.equals("")) {
                status = false;
            } else {
                userInfo = PrivateSpaceApplication.instance.appService.getUserInfo(userId, getLanguage());
                if (userInfo == null)
                    status = false;
            }
            return status;
        }

        //显示控制
        @Override
        public boolean isActive() {
            // Always shows the add-email hint and reports not active.
            ToastUtil.show(context, R.string.msg_add_email_first);
            return false;
        }

        @Override
        public void onClick(View v) {
            // 根据加密记录数和已保存的用户ID选择找回方式
            String item;
            // Three routes. A saved user id with encrypted records opens WayBackDialog. A user id
            // with no records needs network and a passing checkLockout before UnlockHelper runs.
            // No user id but existing records sets the "forget" flag and opens
            // UpdataEncryptedActivity. No user id and no records does nothing.
            int numCount;
            String selectsql = "select * from encrypted";
            Cursor numCursor = LoginActivity.this.database.rawQuery(selectsql, null);
            numCount = numCursor.getCount();
            numCursor.close();
            String pwQuery = "user_id";
            Cursor userCursor = LoginActivity.this.database.query("user", new String[]{ pwQuery },
                    null, null, null, null, null);
            item = null;
            // With several rows in "user", the last row's user_id is kept; with no rows, item
            // stays null.
            while (userCursor.moveToNext()) {
                item = userCursor.getString(userCursor.getColumnIndex(pwQuery));
            }
            userCursor.close();

            if (item != null && item.equals("") == false && item.isEmpty() != true && numCount != 0) {
                WayBackDialog wayBackDialog = new WayBackDialog();
                wayBackDialog.show(LoginActivity.this.getFragmentManager(), "view");

            } else if (item != null && item.equals("") == false && item.isEmpty() != true && numCount == 0) {
                if (ToastUtil.isNetworkAvailable(LoginActivity.this)) {
                    if (LoginActivity.this.canTryLogin(LoginActivity.this))
                        unlockHelper.start(context, this, R.string.unlock_first);
                } else {
                    ToastUtil.show(context, R.string.gggg);
                }
            } else if ((item == null || item.equals("") || item.isEmpty()) && numCount != 0) {
                PrefsUtils.putString(LoginActivity.this.getApplication(), "forget", "forget");
                Intent intent = new Intent(LoginActivity.this, UpdataEncryptedActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Static wrapper around checkLockout, which also updates the stored error count and time on
     * each call.
     */
    public static boolean canTryLogin(LoginActivity obj) {
        return obj.checkLockout();
    }
}
