/*
 * Activity base that joins ActivityStack on create and leaves it on destroy, stamps a pause time
 * on every pause, and on restart compares that stamp with the clock to decide whether to request
 * an ad. Subclasses of BaseNeedReLoginActivity take over the restart check, and applyStatusBar is
 * a helper subclasses call once their layout is set.
 */
package com.cy.privatespace.util;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cy.privatespace.BaseNeedReLoginActivity;
import com.cy.privatespace.R;

import unnamed.ActivityStack;
import unnamed.AdManager;
import unnamed.AppPrefs;
import unnamed.StatusBarUtils;
import unnamed.WindowUtils;

/**
 * Base activity that registers itself in ActivityStack while alive. It requests an ad when
 * reopened after a long pause.
 */
public class StatisticsActivity extends Activity {

    public final int requestCode = 101;

    /**
     * Needs a layout already set that holds a RelativeLayout with id title; otherwise findViewById
     * returns null and the next line fails.
     */
    public void applyStatusBar(boolean isDark) {
        WindowUtils.applyWindowFlags(this);
        StatusBarUtils.setDarkMode(this, isDark);
        RelativeLayout rlTitle = this.findViewById(R.id.title);
        ViewGroup.LayoutParams params =  rlTitle.getLayoutParams();
        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        // Changes the title's existing params object in place to the status bar's height.
        params.height = statusBarHeight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered right after super, so the entry exists for the activity's whole life.
        ActivityStack.getInstance().add(this);
        // Lays content out behind the status bar on SDK 24 and above.
        if (Build.VERSION.SDK_INT > 23) {
            View decorView = getWindow().getDecorView();
            // The light navigation bar flag asks for dark navigation bar icons.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the entry added in onCreate.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the pause time that onRestart reads back.
        AppPrefs.setNamePauseTime(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Screens under BaseNeedReLoginActivity skip the ad check: its onRestart requests the ad.
        if (this instanceof BaseNeedReLoginActivity) {
            return;
        }
        // Holds the stored pause time at first, then is reused for the elapsed time.
        long diff = AppPrefs.getNamePauseTime(this);
        // Stored times of zero or less are ignored.
        if (diff > 0) {
            // Paused at 1,000,000 ms and restarted at 1,400,000 ms gives diff 400,000. That is
            // above 300,000, so an ad is requested.
            diff = System.currentTimeMillis() - diff;
            // Back from the background for more than five minutes
            if (diff > 300000L) {
                AdManager.getInstance().requestAd(this, 2);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
