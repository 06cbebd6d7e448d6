/*
 * Entry screen that never stays shown. Each resume first moves a password kept by PermissionUtils
 * into the database. It then forwards to InputCodeActivity when PermissionUtils.needInputCode says
 * so and the one-shot BaseNeedReLoginActivity.skipNextCheck is unset, or to PrivacyActivity
 * otherwise, and finishes.
 */
package com.cy.privatespace;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.cy.privatespace.util.StatisticsActivity;

import unnamed.AppLockDao;
import unnamed.ChannelUtil;
import unnamed.DatabaseCallback;
import unnamed.DatabaseFilter;
import unnamed.DatabaseManager;
import unnamed.ImageDao;
import unnamed.Logger;
import unnamed.PasswordDao;
import unnamed.PermissionUtils;
import unnamed.ChannelConstants;

/**
 * 程序的入口界面
 */
public class MainActivity extends StatisticsActivity {
    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Runs only when an old password is stored, and does the import in the DatabaseManager
     * callback. The old value is cleared only after a successful import, so a failed import is
     * tried again on the next resume.
     */
    public final void migratePassword() {
        final String oldPwd = PermissionUtils.getOldPassword(this);
        if (oldPwd != null && !oldPwd.equals("")) {
            DatabaseManager.getInstance()
                    .execute(new DatabaseCallback() {
                        @Override
                        public void onDatabase(SQLiteDatabase database) {
                            PasswordDao dao = new PasswordDao(database);
                            if (dao.importPassword(oldPwd)) {
                                Logger.debug("movePwd", "success");
                                PermissionUtils.clearOldPassword(MainActivity.this);
                                Uri uri = Uri.parse("content://" + "com.privatro.hiappde.user.infoprovider" + "/insert");
                                // 向提供者插入一条空记录
                                getContentResolver().insert(uri, new ContentValues());
                            } else {
                                Logger.debug("movePwd", "false");
                            }
                        }
                    }, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("test", "进入欢迎界面");
        // When this launch only brought an existing task to the front, this extra instance closes.
        // Finishing inside onCreate skips onResume, so no migration or routing happens for it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        migratePassword();
        if (PermissionUtils.needInputCode() && !BaseNeedReLoginActivity.skipNextCheck) {
            Logger.info(TAG, "exists");
            startActivity(new Intent(this, InputCodeActivity.class));
            finish();

        } else {
            try {
                // Reset here so the flag suppresses the code check for one pass only.
                BaseNeedReLoginActivity.skipNextCheck = false;
                // Only DIGITAL channel builds run the images-or-locked-apps query before moving
                // on.
                if (ChannelUtil.isChannel(PrivateSpaceApplication.getInstance(), ChannelConstants.DIGITAL)) {
                    DatabaseManager.getInstance()
                            .query(new DatabaseFilter() {
                                @Override
                                public boolean matches(SQLiteDatabase database) {
                                    return new ImageDao(database).hasImages() || new AppLockDao(database).hasLockedApps();
                                }
                            });
                }
                Intent intent = new Intent(MainActivity.this, PrivacyActivity.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent(MainActivity.this, PrivacyActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
