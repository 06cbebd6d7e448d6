/*
 * Lets the user pick how to recover a forgotten password. The e-mail button opens
 * SignEmailActivity. The other button stores the "forget" flag in preferences and opens
 * UpdataEncryptedActivity. The back row returns to PrivacyActivity. Every choice finishes this
 * screen, so it leaves no copy of itself on the back stack.
 */
package com.cy.privatespace.encrypted;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cy.privatespace.PrivacyActivity;
import com.cy.privatespace.R;
import com.cy.privatespace.forgetpwd.SignEmailActivity;
import unnamed.PrefsUtils;


/**
 * 找回密码选择界面--Activity
 */
public class WayBackActivity extends Activity {

    // 返回
    private LinearLayout back_layout;

    // 使用邮箱验证
    private Button able_verification_btn;

    // 跳转到修改界面
    private Button unable_verification_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches it; setListeners
        // then relies on the three fields that initViews filled.
        setContentView(R.layout.layout_wayback);
        initViews();
        setListeners();
    }

    // 初始化组件
    private void initViews() {
        back_layout = findViewById(R.id.forget_pwd_back);
        able_verification_btn = findViewById(R.id.email_verification_btn_able);
        unable_verification_btn = findViewById(R.id.email_verification_btn_unable);
    }

    // 组件的事件监听
    private void setListeners() {
        // 可以使用邮箱找回密码
        able_verification_btn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 使用邮箱验证修改密码界面
                Intent toSignEmail = new Intent(WayBackActivity.this, SignEmailActivity.class);
                startActivity(toSignEmail);
                // Finishing removes the chooser from the back stack, so Back on the next screen
                // does not come back here.
                WayBackActivity.this.finish();
            }
        });

        // 找回密码--修改界面
        unable_verification_btn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 标记为忘记密码的流程
                PrefsUtils.putString(getApplicationContext(), "forget", "forget");
                // The "forget" flag is written before this start, so the value is already in
                // preferences when UpdataEncryptedActivity is created.
                Intent toUpdata = new Intent(WayBackActivity.this, UpdataEncryptedActivity.class);
                startActivity(toUpdata);
                WayBackActivity.this.finish();
            }
        });

        //返回设置界面
        back_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The settings screen is started fresh rather than returned to, and this screen
                // then finishes.
                Intent toSetting = new Intent(WayBackActivity.this, PrivacyActivity.class);
                startActivity(toSetting);
                WayBackActivity.this.finish();
            }
        });
    }
}
