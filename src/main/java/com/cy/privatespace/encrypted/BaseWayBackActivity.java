/*
 * Offers two ways to recover a lost password, email sign-in or updating the encrypted password,
 * plus a back area. onCreate binds the three views and makes this activity their click listener.
 * onClick opens the chosen screen and finishes this one. Subclasses must supply the TextWatcher
 * callbacks.
 */
package com.cy.privatespace.encrypted;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cy.privatespace.R;
import com.cy.privatespace.RootActivity;
import com.cy.privatespace.forgetpwd.SignEmailActivity;

/**
 * 找回密码
 */
public abstract class BaseWayBackActivity extends RootActivity implements View.OnClickListener, TextWatcher {

    public Button signEmailButton, updateButton;
    public LinearLayout backLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoginClick = true;

        initViews();
    }

    /**
     * Final, so subclasses cannot change which views get bound. The layout must already be in
     * place, or findViewById returns null and setOnClickListener throws.
     */
    public final void initViews() {
        signEmailButton = findViewById(R.id.sign_email_button);
        updateButton = findViewById(R.id.update_button);
        backLayout = findViewById(R.id.back_layout);
        signEmailButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_way_back;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_email_button:
                startActivity(new Intent(BaseWayBackActivity.this, SignEmailActivity.class));
                // Finishing after the start means pressing back on the next screen skips this one.
                finish();
                break;
            case R.id.update_button:
                startActivity(new Intent(BaseWayBackActivity.this, UpdataEncryptedActivity.class));
                finish();
                break;
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
