/*
 * Password lock gate shared by screens that extend this class. When a screen pauses or stops with
 * the screen off or the app in the background, it marks that a relogin is needed. The next resume
 * opens InputCodeActivity if the lock is enabled and the mark is set. The static flags are shared
 * by all such screens, so one screen can suppress the check for whichever screen resumes next.
 * onRestart runs before onResume, so its long-pause branch suppresses the check in the resume that
 * follows it.
 */
package com.cy.privatespace;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;

import com.cy.privatespace.util.StatisticsActivity;

import unnamed.AdManager;
import unnamed.AppForegroundUtils;
import unnamed.AppPrefs;
import unnamed.Logger;
import unnamed.PermissionUtils;
import unnamed.UserInfoPrefs;

public class BaseNeedReLoginActivity extends StatisticsActivity {

	public static final String TAG = "BaseNeedReLoginActivity";
	public boolean isInForeground = true;
	public boolean isLoginClick = false;

	/**
	 * Cleared to skip one check; onResume sets it back.
	 */
	public static boolean isNeedCheckLogin = true;
	/**
	 * One-shot skip consumed by checkIsNeedLogin, which resets it.
	 */
	public static boolean isSkipCheckLogin = false;
	/**
	 * Set by a screen that asks MainActivity to open the home screen once without the lock.
	 */
	public static boolean skipNextCheck = false;

	@Override
	public void onResume() {
		super.onResume();
		if (isNeedCheckLogin) {
			// Only the checking branch can open the lock screen.
			checkIsNeedLogin();
		} else {
			// A cleared flag suppresses only this one check; it is reset for the next one.
			isNeedCheckLogin = true;
		}
	}

	/**
	 * 检查是否需要登录
	 */
	public void checkIsNeedLogin() {
		// When either flag is set, no lock screen opens; only isSkipCheckLogin is reset here, and
		// isLoginClick stays as it is.
		if (!isLoginClick && !isSkipCheckLogin) {
			// 判断是否需要弹出密码锁
			if (PermissionUtils.isLockEnabled() && UserInfoPrefs.isNeedRelogin(this)) {
				startActivity(new Intent(this, InputCodeActivity.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		} else {
			isSkipCheckLogin = false;
		}
	}

	/**
	 * 手机屏幕是否打开
	 */
	public final boolean isScreenOn() {
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.debug(TAG, "onKeyDown");
			// Back while this screen is shown counts as foreground; onPause and onStop then
			// recompute the value.
			isInForeground = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		boolean screenOn = isScreenOn();
		if (screenOn) {
			// With the screen on, the app counts as foreground unless AppForegroundUtils reports
			// it in the background.
			isInForeground = !AppForegroundUtils.isInBackground(this);
		} else {
			// A screen-off pause always counts as leaving the foreground.
			isInForeground = false;
		}
		if (!isInForeground) {
			// Sets the mark that checkIsNeedLogin reads on the next resume.
			UserInfoPrefs.markNeedRelogin(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		boolean screenOn = isScreenOn();
		if (screenOn) {
			// Repeats the onPause test, so a move to the background after pausing is still caught.
			isInForeground = !AppForegroundUtils.isInBackground(this);
		} else {
			isInForeground = false;
		}
		if (!isInForeground) {
			UserInfoPrefs.markNeedRelogin(this);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		long namePauseTime = AppPrefs.getNamePauseTime(this);
		// A stored pause time of 0 or less means none is recorded, so nothing happens.
		if (namePauseTime > 0) {
			long pauseTime = System.currentTimeMillis() - namePauseTime ;
			// 5 × 60,000 = 300,000 ms: after a pause longer than five minutes, the lock check is
			// skipped and ad request 2 is made instead.
			if (pauseTime > DateUtils.MINUTE_IN_MILLIS * 5) {
				isNeedCheckLogin = false;
				AdManager.getInstance().requestAd(this, 2);
			}
		}
	}

}
