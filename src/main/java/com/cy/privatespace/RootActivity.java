/*
 * Base for the app's screens. Subclasses supply a layout id, and onCreate calls one of two header
 * hooks chosen by shouldUseCustomHeader before setting that layout and binding the title, subtitle
 * and right-hand text views. It also offers helpers that show or hide a banner header, make the
 * back layout finish the screen, and dismiss a progress dialog only while the activity is not
 * finishing. onDestroy dismisses the shared loading dialog.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;


import unnamed.LoadingDialogHelper;

public abstract class RootActivity extends BaseNeedReLoginActivity {
    public TextView titleView;
    public TextView subtitleView;
    public TextView actionView;

    public abstract int getLayoutId();

    /**
     * Does nothing if the activity behind the context is finishing or the dialog is not showing.
     * The context must be an Activity, or the cast in isActivityAlive throws ClassCastException.
     */
    public void dismissDialogSafely(Context context, ProgressDialog dlg) {
        if (isActivityAlive(context)) {
            if (dlg.isShowing()) {
                dlg.dismiss();
            }
        }
    }

    public boolean shouldUseCustomHeader() {
        return false;
    }

    public void onCustomHeaderInit() {
    }

    public void onDefaultHeaderInit() {
    }

    public void setTitleText(String title) {
        // titleView stays null until bindViews has run in onCreate.
        titleView.setText(title);
    }

    public void hideBanner() {
        // Exceptions, such as a layout without the banner view, are caught and printed.
        try {
            findViewById(R.id.banner_header_layout).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindViews() {
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        actionView = findViewById(R.id.tv_right);
    }

    @SuppressLint("NewApi")
    public boolean isActivityAlive(Context context) {
        Activity activity = (Activity) context;
        boolean finishing;
        finishing = activity.isFinishing();
        return !finishing;
    }

    public void bindBackButton() {
        RelativeLayout backLayout = findViewById(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        // The shared listener finishes the activity only when the clicked view is backLayout.
        backLayout.setOnClickListener(backClickListener);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        RelativeLayout backLayout = findViewById(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(listener);
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backLayout:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both hooks run before setContentView, so no layout views can be found inside them.
        if (shouldUseCustomHeader()) {
            onCustomHeaderInit();
        } else {
            onDefaultHeaderInit();
        }
        setContentView(getLayoutId());
        // Runs after setContentView so the lookups can find views in the layout. Any of these
        // views that the layout lacks stays null.
        bindViews();
    }


    public void showBanner() {
        try {
            findViewById(R.id.banner_header_layout).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        LoadingDialogHelper.dismiss();
        super.onDestroy();
    }

    public void closeActivity() {
        finish();
    }
}
