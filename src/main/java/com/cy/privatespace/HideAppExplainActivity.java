package com.cy.privatespace;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.privatespace.R;

import unnamed.AppPrefs;

/**
 * Explanation screen whose title and body text depend on the WeChat customer service setting; the
 * close icon finishes it.
 */
public class HideAppExplainActivity extends RootActivity {
    public ImageView vClose;
    public TextView title, content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyStatusBar(true);

        vClose = findViewById(2131296594);
        title = findViewById(2131296443);
        content = findViewById(R.id.content_text);

        // Both strings switch together, so title and body always come from the same pair.
        if (!AppPrefs.isUseWeChatKf(this)) {
            title.setText(getResources().getString(2131755055));
            content.setText(getResources().getString(2131755053));
        } else {
            title.setText(getResources().getString(2131755054));
            content.setText(getResources().getString(2131755052));
        }

        vClose.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return 2131492897;
    }
}
