/*
 * Shows an explanation of hiding the app, with a title and body picked by the WeChat
 * customer-service preference, and closes when the close icon is tapped.
 */
package com.cy.privatespace;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.privatespace.R;

import unnamed.AppPrefs;

public class HideAppExplainActivity extends RootActivity {
    public ImageView vClose;
    public TextView title, content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyStatusBar(true);

        vClose = findViewById(R.id.explain_close);
        title = findViewById(R.id.explain_title);
        content = findViewById(R.id.content_text);

        // With that preference off, the review variants of both strings are shown; otherwise the
        // standard ones.
        if (!AppPrefs.isUseWeChatKf(this)) {
            title.setText(getResources().getString(R.string.app_hide_tips_title_review));
            content.setText(getResources().getString(R.string.app_hide_tips_content_review));
        } else {
            title.setText(getResources().getString(R.string.app_hide_tips_title));
            content.setText(getResources().getString(R.string.app_hide_tips_content));
        }

        vClose.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Names the layout this screen uses; the views found in onCreate must exist in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_hide_app_explain;
    }
}
